/*
 * What the presenter needs from the screen: the history recycler and a place to show the balance.
 */
package com.welrania.coinshot.view.profile.point

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

interface PointView : LoadCallback<PointPresenter> {
    fun getHistoryRecycler(): RecyclerView
    fun showBalance(balance: Int)
}
