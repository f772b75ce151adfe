/*
 * Presenter contract for the bank-code screen; ValueCallback2 supplies onResult, which receives
 * the view.
 */
package com.welrania.coinshot.view.profile.verify.bank.code

import com.welrania.coinshot.comm.ValueCallback2

interface VerifyBankCodePresenter : ValueCallback2<VerifyBankCodeView> {
  fun submitCode(code: String, seq: Int)
  fun dispose()
  fun loadVerification()
}
