/*
 * Callbacks through which the start screen receives main buttons, wallet info, profile and card
 * state, plus the flag the balance-close handler reads.
 */
package com.welrania.coinshot.view.main.start

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MainButton
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.WalletInfo

interface StartView : LoadCallback<StartPresenter> {

    fun showMainButtons(button: MainButton)

    fun setBalanceVisible(visible: Boolean)

    fun showWalletInfo(info: WalletInfo)

    fun showCardState(userInfo: UserProfile)

    fun showUserProfile(data: UserProfile)

}
