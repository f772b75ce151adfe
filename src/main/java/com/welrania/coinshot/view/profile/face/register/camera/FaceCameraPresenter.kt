/*
 * Presenter side of the face camera screen: it receives each Base64 photo, and dispose releases
 * its work.
 */
package com.welrania.coinshot.view.profile.face.register.camera

import com.welrania.coinshot.comm.ValueCallback2

interface FaceCameraPresenter: ValueCallback2<FaceCameraView> {
    fun sendImage(base64: String)
    fun dispose()
}
