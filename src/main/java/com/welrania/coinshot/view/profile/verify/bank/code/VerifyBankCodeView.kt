/*
 * Screen callbacks used by the presenter; LoadCallback supplies onItem and onStart2.
 */
package com.welrania.coinshot.view.profile.verify.bank.code

import com.welrania.coinshot.comm.LoadCallback

interface VerifyBankCodeView : LoadCallback<VerifyBankCodePresenter> {
  fun showAccountInfo(info: String)
  fun finishView()
}
