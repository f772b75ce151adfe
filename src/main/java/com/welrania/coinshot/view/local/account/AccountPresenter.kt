/*
 * Presenter for the account screen: loads recent pages by key and favorites, and resets or
 * releases its state.
 */
package com.welrania.coinshot.view.local.account

import com.welrania.coinshot.comm.ValueCallback2

interface AccountPresenter : ValueCallback2<AccountView> {

    fun loadPage(page: Int, key : String)

    fun loadFavorites()

    fun destroy()

    fun reset()
}
