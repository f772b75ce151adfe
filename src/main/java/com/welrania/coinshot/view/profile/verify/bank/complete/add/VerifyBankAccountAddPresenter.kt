/*
 * Operations the screen asks of its presenter: load name and banks, register an account, release
 * subscriptions.
 */
package com.welrania.coinshot.view.profile.verify.bank.complete.add

import com.welrania.coinshot.comm.ValueCallback2

interface VerifyBankAccountAddPresenter : ValueCallback2<VerifyBankAccountAddView> {

    fun loadUserName()

    fun close()

    fun registerBankAccount(bankCode: String, accountNum: String)
    
    fun loadAccountVerification()
}
