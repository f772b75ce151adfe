/*
 * Presenter contract for the jumin ID-card step: fetch the signup state, submit the number with an
 * optional front image, and cancel pending work.
 */
package com.welrania.coinshot.view.mobile.join.info.jumin

import com.welrania.coinshot.comm.ValueCallback2

interface JuminRegisterPresenter : ValueCallback2<JuminRegisterView> {
    fun getMvnoSignup()
    fun registerIdCard(
        frontPath: String?, idNum: String,
        frontFilename: String?, skipFilename: Boolean)
    fun dispose()
}
