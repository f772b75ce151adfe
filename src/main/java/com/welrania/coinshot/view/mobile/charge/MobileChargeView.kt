/*
 * Callbacks the presenter uses to send signup/payment state and plan details back to the charge
 * screen.
 */
package com.welrania.coinshot.view.mobile.charge

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoSignupResponse

interface MobileChargeView : LoadCallback<MobileChargePresenter> {

    fun showSignupInfo(item: MvnoSignupResponse)
    fun showPlanInfo(item: MvnoGetResponse)

}
