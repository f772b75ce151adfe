/*
 * Lists what the presenter reads from its screen: both recyclers, the favourites label and the
 * transfer key, plus LoadCallback's members.
 */
package com.welrania.coinshot.view.local.wallet

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

// VIEW INTERFACE
interface WalletView : LoadCallback<WalletPresenter> {

    val recentRecyclerView: RecyclerView
    val favoriteRecyclerView: RecyclerView
    val favoriteView: TextView
    val key: String
}
