/*
 * Declares the purchase presenter: loading the wallet and product detail, showing the
 * no-auto-debit dialog, and cancelling pending requests.
 */
package com.welrania.coinshot.view.store.purchase

import com.welrania.coinshot.comm.ValueCallback2

interface PurchasePresenter : ValueCallback2<PurchaseView> {
    fun getWalletInfo()
    fun getProductDetail(id: String)
    fun showNoAutoDebitDialog(phone: String?, message: String?, count: Int, id: String)
    fun cancelRequests()
}
