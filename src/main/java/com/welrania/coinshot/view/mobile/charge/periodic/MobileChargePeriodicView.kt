/*
 * Callbacks through which the periodic charge presenter hands fetched plan and payment data back
 * to the screen.
 */
package com.welrania.coinshot.view.mobile.charge.periodic

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoSignupResponse

interface MobileChargePeriodicView : LoadCallback<MobileChargePeriodicPresenter> {

    fun showPaymentInfo(item: MvnoSignupResponse)
    fun showMvno(mvno: MvnoGetResponse)
}
