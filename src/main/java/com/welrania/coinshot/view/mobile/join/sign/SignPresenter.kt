/*
 * Contract the sign screen uses to upload a signature bitmap and cancel that upload.
 */
package com.welrania.coinshot.view.mobile.join.sign

import android.graphics.Bitmap
import com.welrania.coinshot.comm.ValueCallback2

interface SignPresenter : ValueCallback2<SignScreen> {
    fun submitSignature(sign: Bitmap)
    fun dispose()
}
