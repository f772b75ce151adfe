/*
 * Declares what the PIN screen offers its presenter: the six slot TextViews, navigation to
 * completion with a signup response, and flags, sequence numbers and amounts that the activity
 * reads from its launching intent.
 */
package com.welrania.coinshot.view.mobile.join.password

import android.widget.TextView
import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoSignupResponse

interface MobileJoinPasswordView: LoadCallback<MobileJoinPasswordPresenter> {

    fun getPwd2View(): TextView
    fun getPwd1View(): TextView
    /**
     * The activity copies payment, plan and plan_change_text from this response.
     */
    fun navigateToComplete(res: MvnoSignupResponse)
    fun getPwd6View(): TextView
    fun getPwd5View(): TextView
    fun getPwd4View(): TextView
    fun getPwd3View(): TextView
    fun isRepeatable(): Boolean
    fun getMethod(): String
    fun isWalletSelected(): Boolean
    fun isCharge(): Boolean
    fun getPlanSeq(): Long
    fun getMethodSeq(): Long
    fun getComplexAmount(): Double
    fun getAmount(): Long
    fun isPlanChange(): Boolean

}
