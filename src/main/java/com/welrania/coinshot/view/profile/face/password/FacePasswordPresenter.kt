/*
 * Presenter contract for the password screen: submit a password, and release pending work on
 * close.
 */
package com.welrania.coinshot.view.profile.face.password

import com.welrania.coinshot.comm.ValueCallback2

interface FacePasswordPresenter: ValueCallback2<FacePasswordView> {

    fun close()

    fun submitPassword(pwd: String, code: String, isProfile: Boolean)

}
