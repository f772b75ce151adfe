/*
 * Operations the brand store screen asks of its presenter; onResult is inherited from
 * ValueCallback2.
 */
package com.welrania.coinshot.view.store.brand

import com.welrania.coinshot.comm.ValueCallback2

interface StoreBrandPresenter : ValueCallback2<StoreBrandView> {
    fun getProductList(category: String, brand: String, page: Int)
    fun loadBrands(category: String)
    fun clearProducts()
    fun detach()
}
