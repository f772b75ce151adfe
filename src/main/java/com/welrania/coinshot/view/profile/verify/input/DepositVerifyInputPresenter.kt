/*
 * Presenter contract for the deposit account input screen: loading banks and verification state,
 * submitting the account, and cancelling pending requests.
 */
package com.welrania.coinshot.view.profile.verify.input

import com.welrania.coinshot.comm.ValueCallback2

interface DepositVerifyInputPresenter: ValueCallback2<DepositVerifyInputView> {
    fun loadBankList()
    fun submitVerification(account: String, bankCode: String, accountHolder:String?, isRecheck:Boolean)
    fun cancelRequests()
    fun loadAccountVerification()
}
