/*
 * View contract the presenter calls back: provide the history recycler and show or hide the
 * empty-history message.
 */
package com.welrania.coinshot.view.local.history

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

interface LocalHistoryView: LoadCallback<LocalHistoryPresenter> {
    fun getHistoryRecycler(): RecyclerView
    fun showNoHistory()
    fun hideNoHistory()
}
