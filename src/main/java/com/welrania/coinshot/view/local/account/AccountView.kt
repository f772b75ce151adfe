/*
 * The account screen's view side: it gives the presenter the transfer key, the recent and favorite
 * lists, and the favorites title view.
 */
package com.welrania.coinshot.view.local.account

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

interface AccountView : LoadCallback<AccountPresenter> {

    val key : String

    val recentRecycler : RecyclerView

    val favoriteRecycler : RecyclerView

    val favoriteTitle : TextView

}
