/*
 * Presenter contract for the capture screen: a ValueCallback2 of CameraView plus dispose.
 */
package com.welrania.coinshot.view.register.third.upload.camera

import com.welrania.coinshot.comm.ValueCallback2

interface CameraPresenter: ValueCallback2<CameraView> {

    fun dispose()
}
