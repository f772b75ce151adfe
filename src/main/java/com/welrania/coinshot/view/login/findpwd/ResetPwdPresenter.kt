/*
 * Presenter contract for the reset screen: submit a new password, cancel the request.
 */
package com.welrania.coinshot.view.login.findpwd

import com.welrania.coinshot.comm.ValueCallback2

interface ResetPwdPresenter : ValueCallback2<ResetPwdView> {
    fun resetPassword(pwd: String, id: String)
    fun dispose()
}
