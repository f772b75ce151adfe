package com.welrania.coinshot.view.paynet.first

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

/**
 * View contract for the recipient list: it exposes both RecyclerViews and switches between the
 * empty and populated layouts, with onItem and onStart2 inherited.
 */
interface PaynetFirstView : LoadCallback<PaynetFirstPresenter> {
    fun getRecipientRecycler() : RecyclerView
    fun getDeleteRecycler() : RecyclerView
    fun showEmptyState()
    fun showEditMode()
}
