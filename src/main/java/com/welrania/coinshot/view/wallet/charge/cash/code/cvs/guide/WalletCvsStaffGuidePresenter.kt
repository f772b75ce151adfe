/*
 * Presenter contract for the staff guide screen: it loads guide images and detaches its view.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs.guide

import com.welrania.coinshot.comm.ValueCallback2

interface WalletCvsStaffGuidePresenter : ValueCallback2<WalletCvsStaffGuideView> {
  fun loadGuideImages()
  fun detachView()
}
