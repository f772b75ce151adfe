/*
 * Contract for a screen that receives its presenter and displays loaded auto-debit accounts.
 */
package com.welrania.coinshot.view.profile.autodebit.main

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.AutoDebitAccount

interface AutoDebitView : LoadCallback<AutoDebitPresenter> {
    fun showAccounts(accounts: List<AutoDebitAccount>)
}
