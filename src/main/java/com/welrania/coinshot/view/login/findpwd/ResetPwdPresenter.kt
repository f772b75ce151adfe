package com.welrania.coinshot.view.login.findpwd

import com.welrania.coinshot.comm.ValueCallback2 as BasePresenter

/**
 * Resets the password for a user. dispose cancels the pending request.
 */
interface ResetPwdPresenter : BasePresenter<ResetPwdView> {
    fun resetPassword(pwd: String, id: String)
    fun dispose()
}
