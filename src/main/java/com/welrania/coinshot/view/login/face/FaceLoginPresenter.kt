/*
 * Presenter contract: dispose pending work, and log in with an id and encoded image.
 */
package com.welrania.coinshot.view.login.face

import com.welrania.coinshot.comm.ValueCallback2

interface FaceLoginPresenter : ValueCallback2<FaceLoginView> {
    fun detachView()
    fun login(id: String, image: String)
}
