/*
 * Contract for the store presenter: paged product search, wallet info, clearing products and
 * cancelling requests.
 */
package com.welrania.coinshot.view.store

import com.welrania.coinshot.comm.ValueCallback2

interface StorePresenter: ValueCallback2<StoreView> {

    fun cancelRequests()

    fun clearProducts()

    fun getProductSearch(search: String, page: Int)

    fun getWalletInfo()
}
