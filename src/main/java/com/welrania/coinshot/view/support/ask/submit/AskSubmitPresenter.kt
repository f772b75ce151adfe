/*
 * Declares what the inquiry screen asks of its presenter: loading the question format, submitting
 * an inquiry with attachments, picking an image and releasing resources.
 */
package com.welrania.coinshot.view.support.ask.submit

import android.app.Activity
import com.welrania.coinshot.comm.ValueCallback2
import okhttp3.MultipartBody
import java.util.ArrayList

interface AskSubmitPresenter : ValueCallback2<AskSubmitView> {

    fun getQnaFormat()

    fun submitInquiry(
        countryCode: String,
        any: String,
        categoryCode: Int,
        attachments: ArrayList<MultipartBody.Part>?
    )

    fun dispose()

    fun pickImage(context: Activity)

}
