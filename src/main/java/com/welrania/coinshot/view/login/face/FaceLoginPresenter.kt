package com.welrania.coinshot.view.login.face

import com.welrania.coinshot.comm.ValueCallback2 as BasePresenter

/**
 * Runs the face login request and decides between retrying and giving up.
 */
interface FaceLoginPresenter : BasePresenter<FaceLoginView> {
    /**
     * Disposes the pending login request, if one exists.
     */
    fun detachView()
    fun login(id: String, image: String)
}
