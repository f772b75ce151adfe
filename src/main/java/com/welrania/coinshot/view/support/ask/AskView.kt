/*
 * Lets the presenter switch list and empty states and reach the inquiry recycler.
 */
package com.welrania.coinshot.view.support.ask

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

interface AskView : LoadCallback<AskPresenter> {

    fun showList()
    fun showEmpty()
    fun getProblemRecycler(): RecyclerView

}
