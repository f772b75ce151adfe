/*
 * Operations the bank verification screen calls: loading profile and status, submitting an
 * account, cancelling requests.
 */
package com.welrania.coinshot.view.profile.verify.bank

import com.welrania.coinshot.comm.ValueCallback2

interface VerifyBankPresenter : ValueCallback2<VerifyBankView> {

    fun loadUserProfile()

    fun dispose()

    fun submitAccount(bankCode: String, accountNum: String)

    fun loadAccountVerification()
}
