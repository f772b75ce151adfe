/*
 * View contract for the history screen: it toggles the empty-state label and hands out the list's
 * RecyclerView.
 */
package com.welrania.coinshot.view.paynet.history

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

interface PaynetHistoryView :
    LoadCallback<PaynetHistoryPresenter> {
    fun showEmptyState()
    fun hideEmptyState()
    fun getHistoryRecycler(): RecyclerView
}
