/*
 * Presenter contract for the change-password screen, receiving its view through ValueCallback2.
 */
package com.welrania.coinshot.view.profile.password

import com.welrania.coinshot.comm.ValueCallback2

interface ChangePasswordPresenter : ValueCallback2<ChangePasswordView> {

  fun resetPassword(pwd : String, pwdNew : String)
  fun detach()

}
