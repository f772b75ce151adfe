/*
 * Contract the PIN presenter uses on its screen: six digit fields with matching underline layouts,
 * intent values for type, amount, isCash and seq, and a close action, with onItem inherited to
 * receive the presenter.
 */
package com.welrania.coinshot.view.wallet.charge.password

import android.widget.RelativeLayout
import android.widget.TextView
import com.welrania.coinshot.comm.LoadCallback

interface WalletPasswordView : LoadCallback<WalletPasswordPresenter> {
    fun close()

    val pwd2: TextView
    val pwd1: TextView
    val pwd6: TextView
    val type: String
    val pwd5: TextView
    val pwd4: TextView
    val pwd3: TextView
    val pwdUnder5: RelativeLayout
    val pwdUnder6: RelativeLayout
    val pwdUnder3: RelativeLayout
    val pwdUnder4: RelativeLayout
    val pwdUnder1: RelativeLayout
    val pwdUnder2: RelativeLayout
    val amount: Long
    val isCash: Boolean
    val seq: Long
}
