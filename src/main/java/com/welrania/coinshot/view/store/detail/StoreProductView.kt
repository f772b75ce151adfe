package com.welrania.coinshot.view.store.detail

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.StoreProduct

/**
 * View showing a single [StoreProduct].
 */
interface StoreProductView : LoadCallback<StoreProductPresenter> {

    /**
     * Updates the view to show the given product.
     *
     * @param detail product to show
     */
    fun showProductDetail(detail: StoreProduct)
}
