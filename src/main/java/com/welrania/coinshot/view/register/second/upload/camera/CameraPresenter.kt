/*
 * Presenter contract for the camera screen: takes its view through onResult and adds dispose.
 */
package com.welrania.coinshot.view.register.second.upload.camera

import com.welrania.coinshot.comm.ValueCallback2

interface CameraPresenter : ValueCallback2<CameraView> {
    fun dispose()
}
