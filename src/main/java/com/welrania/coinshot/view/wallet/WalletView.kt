/*
 * Defines what the wallet screen must supply to the presenter: the history RecyclerView, plus
 * display of wallet info and history methods.
 */
package com.welrania.coinshot.view.wallet

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.WalletInfo

interface WalletView: LoadCallback<WalletPresenter> {

    fun getHistoryRecycler(): RecyclerView
    fun showWalletInfo(info: WalletInfo)
    fun showHistoryMethods(methods: ArrayList<String>)
}
