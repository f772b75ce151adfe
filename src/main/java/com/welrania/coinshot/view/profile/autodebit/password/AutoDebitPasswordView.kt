/*
 * Lets the presenter read the transaction inputs and reach the six PIN slots without depending on
 * the activity class.
 */
package com.welrania.coinshot.view.profile.autodebit.password

import android.widget.RelativeLayout
import android.widget.TextView
import com.welrania.coinshot.comm.LoadCallback

interface AutoDebitPasswordView : LoadCallback<AutoDebitPasswordPresenter> {

    fun getIsPaynet(): Boolean

    fun getTid(): String

    fun getWithdrawSeq(): Long

    fun getMethod(): String

    /**
     * Each pwdUnder layout pairs with the pwd TextView of the same number to form one slot.
     */
    fun getPwdUnder1(): RelativeLayout

    fun getPwdUnder2(): RelativeLayout

    fun getPwdUnder3(): RelativeLayout

    fun getPwdUnder4(): RelativeLayout

    fun getPwdUnder5(): RelativeLayout

    fun getPwdUnder6(): RelativeLayout

    fun getPwd1(): TextView

    fun getPwd2(): TextView

    fun getPwd3(): TextView

    fun getPwd4(): TextView

    fun getPwd5(): TextView

    fun getPwd6(): TextView

}
