package com.welrania.coinshot.view.store.detail

import com.welrania.coinshot.comm.ValueCallback2

/**
 * Presenter for the product details shown in a [StoreProductDetailActivity].
 */
interface StoreProductPresenter : ValueCallback2<StoreProductView> {

    /**
     * Disposes of the pending request.
     */
    fun dispose()

    /**
     * Requests the details of the product with the given id.
     *
     * @param id product id
     */
    fun getProductDetail(id: String)
}
