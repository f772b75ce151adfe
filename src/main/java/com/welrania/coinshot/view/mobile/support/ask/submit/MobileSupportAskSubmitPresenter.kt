/*
 * The operations the inquiry screen asks of its presenter: load the form format, submit an inquiry
 * with its attachments, handle the select button, and detach.
 */
package com.welrania.coinshot.view.mobile.support.ask.submit

import android.app.Activity
import com.welrania.coinshot.comm.ValueCallback2
import okhttp3.MultipartBody

interface MobileSupportAskSubmitPresenter : ValueCallback2<MobileSupportAskSubmitView> {

    // QnA Format 요청
    fun getQnaFormat()

    // Inquiry 작성
    fun submitInquiry(country: String, requests: String, code: Int, imageParts: ArrayList<MultipartBody.Part>?)

    /**
     * Called from the screenshot select button.
     */
    fun openChat(activity: Activity)
    /**
     * Called from the activity's onDestroy.
     */
    fun detachView()

}
