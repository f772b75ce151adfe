package com.welrania.coinshot.view.login.findpwd.phone

import com.welrania.coinshot.comm.LoadCallback

/**
 * Implemented by the activity. getLaunchUserId returns the id passed at launch.
 */
interface FindPwdPhoneView: LoadCallback<FindPwdPhonePresenter> {
    fun setPhoneNumber(num: String)

    fun hideCountdown()

    fun getLaunchUserId(): String

}
