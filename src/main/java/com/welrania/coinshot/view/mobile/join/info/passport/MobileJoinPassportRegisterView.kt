/*
 * Screen-side contract through which the presenter delivers the stored front image URL and signup
 * details.
 */
package com.welrania.coinshot.view.mobile.join.info.passport

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoSignupResponse

interface MobileJoinPassportRegisterView : LoadCallback<MobileJoinPassportRegisterPresenter> {
    fun showFrontImage(url: String?)
    fun showSignupInfo(response: MvnoSignupResponse)
}
