/*
 * Lets the presenter switch between the list and the empty message and reach the RecyclerView.
 */
package com.welrania.coinshot.view.mobile.support.ask

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

interface MobileSupportAskView: LoadCallback<MobileSupportAskPresenter> {

	fun showList()
	fun showEmptyState()
	fun getProblemRecycler(): RecyclerView
}
