/*
 * Screen contract that adds a switch making Next send only the phone number.
 */
package com.welrania.coinshot.view.profile.recheck.step1

import com.welrania.coinshot.comm.LoadCallback

interface UserRecheckIdView : LoadCallback<UserRecheckIdPresenter> {
    fun setPhoneMode(enabled: Boolean)
}
