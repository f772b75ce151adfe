/*
 * Screen side of the recipient list: supplies the two RecyclerViews the presenter fills and
 * switches the empty-state display.
 */
package com.welrania.coinshot.view.international.first

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

interface InternationalFirstView: LoadCallback<InternationalFirstPresenter> {
    fun getRecipientRecycler(): RecyclerView
    fun getDeleteRecycler(): RecyclerView
    fun showEmptyState()
    fun hideEmptyState()
}
