/*
 * Contract the store screen implements for its presenter: the empty-state switch, the product
 * list, the empty-result text and the wallet layout.
 */
package com.welrania.coinshot.view.store

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

interface StoreView: LoadCallback<StorePresenter> {

    fun showEmptyState(show: Boolean)

    val recyclerView: RecyclerView

    val emptyText: TextView

    val walletLayout: ConstraintLayout
}
