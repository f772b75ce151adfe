/*
 * The contract the phone activity uses to load the profile, submit the code and release resources.
 */
package com.welrania.coinshot.view.login.findpwd.phone

import com.welrania.coinshot.comm.ValueCallback2

interface FindPwdPhonePresenter : ValueCallback2<FindPwdPhoneView> {
    fun release()

    fun loadUserInfo()

    fun submitPhoneCode(phone: String, code: String)

}
