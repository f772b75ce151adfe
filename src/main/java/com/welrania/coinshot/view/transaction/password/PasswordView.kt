/*
 * View contract that the PIN presenter drives: it supplies the account data that the presenter
 * sends to the server and the detail screen, plus six digit markers and six underline layouts that
 * are toggled by position.
 */
package com.welrania.coinshot.view.transaction.password

import android.widget.RelativeLayout
import android.widget.TextView
import com.welrania.coinshot.comm.LoadCallback

interface PasswordView: LoadCallback<PasswordPresenter> {
    val accountName: String;
    val accountSeq: Long;
    val alias: String
    val type: String
    fun closeScreen()
    val pwd1View: TextView
    val pwd2View: TextView
    val pwd3View: TextView
    val pwd4View: TextView
    val pwd5View: TextView
    val pwd6View: TextView
    val pwdUnder1Layout: RelativeLayout
    val pwdUnder2Layout: RelativeLayout
    val pwdUnder3Layout: RelativeLayout
    val pwdUnder4Layout: RelativeLayout
    val pwdUnder5Layout: RelativeLayout
    val pwdUnder6Layout: RelativeLayout
}
