/*
 * Callbacks the presenter uses to show the user's name, fill the bank spinner and close the
 * screen.
 */
package com.welrania.coinshot.view.profile.verify.bank.complete.add

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.SpinnerData

interface VerifyBankAccountAddView : LoadCallback<VerifyBankAccountAddPresenter> {

    fun setUserName(name: String)

    fun close()
    
    fun showBankList(list: List<SpinnerData>)
    
}
