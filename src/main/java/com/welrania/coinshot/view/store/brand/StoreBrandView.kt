/*
 * Screen contract the presenter drives; onItem and onStart2, used to wire and start it, come from
 * LoadCallback.
 */
package com.welrania.coinshot.view.store.brand

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeName

interface StoreBrandView: LoadCallback<StoreBrandPresenter> {
    fun getProductRecycler(): RecyclerView
    fun onNoProducts()
    fun showBrands(list: ArrayList<CodeName>)
}
