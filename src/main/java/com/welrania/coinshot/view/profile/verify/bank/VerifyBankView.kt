/*
 * Calls the bank verification presenter makes on its screen: profile mode, closing, user name and
 * bank list.
 */
package com.welrania.coinshot.view.profile.verify.bank

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.SpinnerData

interface VerifyBankView : LoadCallback<VerifyBankPresenter> {

    fun isProfileMode(): Boolean

    fun close()

    fun showUserName(name: String)

    fun showBankList(list: List<SpinnerData>)
}
