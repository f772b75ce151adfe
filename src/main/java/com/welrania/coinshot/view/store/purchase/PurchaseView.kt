/*
 * Declares the screen callbacks the purchase presenter uses to display the wallet info and product
 * detail it has loaded.
 */
package com.welrania.coinshot.view.store.purchase

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.WalletInfo

interface PurchaseView : LoadCallback<PurchasePresenter> {
    fun showWalletInfo(data: WalletInfo)
    fun showProductDetail(data: StoreProduct)
}
