/*
 * Actions the PIN upload screen asks for: camera permission, sending the chosen image, and
 * releasing its request.
 */
package com.welrania.coinshot.view.profile.pin

import android.app.Activity
import com.welrania.coinshot.comm.ValueCallback2

interface PinUploadPresenter : ValueCallback2<PinUploadView> {
    fun requestCameraPermission(activity: Activity)
    fun uploadPinImage()
    fun dispose()
}
