/*
 * View contract for the staff guide screen. showGuideImages receives the loaded guide image list.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs.guide

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.GuideImageList

interface WalletCvsStaffGuideView : LoadCallback<WalletCvsStaffGuidePresenter> {
  fun showGuideImages(list: GuideImageList)
}
