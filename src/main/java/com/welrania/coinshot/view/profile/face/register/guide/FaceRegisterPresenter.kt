/*
 * Guide presenter contract: a value callback for the guide view, plus dispose.
 */
package com.welrania.coinshot.view.profile.face.register.guide

import com.welrania.coinshot.comm.ValueCallback2

interface FaceRegisterPresenter: ValueCallback2<FaceRegisterView> {
    fun dispose()
}
