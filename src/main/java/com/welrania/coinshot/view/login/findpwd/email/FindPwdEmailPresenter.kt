/*
 * Presenter contract: send an email reset request, release pending work.
 */
package com.welrania.coinshot.view.login.findpwd.email

import com.welrania.coinshot.comm.ValueCallback2

interface FindPwdEmailPresenter : ValueCallback2<FindPwdEmailView> {
    fun requestPasswordReset(email: String)

    fun dispose()
}
