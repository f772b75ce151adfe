/*
 * Contract the PIN presenter uses to drive the screen: show or hide an error, close it, read the
 * charge amount and type, and reach the six PIN slot layouts.
 */
package com.welrania.coinshot.view.wallet.charge.cash.password

import android.widget.RelativeLayout

import com.welrania.coinshot.comm.LoadCallback

interface WalletChargeCashPasswordView : LoadCallback<WalletChargeCashPasswordPresenter> {
    
    /**
     * The activity shows the given text as the status line and clears the entered PIN.
     */
    fun showErrorMessage(codeName: String)
    
    fun hideErrorMessage()
    
    fun closeView()
    
    val amount: Long
    
    val type: String
    
    val pin1Layout: RelativeLayout
    
    val pin2Layout: RelativeLayout
    
    val pin3Layout: RelativeLayout
    
    val pin4Layout: RelativeLayout
    
    val pin5Layout: RelativeLayout
    
    val pin6Layout: RelativeLayout
    
}
