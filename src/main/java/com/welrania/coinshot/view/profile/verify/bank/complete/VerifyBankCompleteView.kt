/*
 * Screen side of the contract: besides the LoadCallback members, it receives the fetched accounts
 * to display.
 */
package com.welrania.coinshot.view.profile.verify.bank.complete

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.VerifiedAccount
import java.util.ArrayList

interface VerifyBankCompleteView : LoadCallback<VerifyBankCompletePresenter> {
    fun showAccounts(accounts: ArrayList<VerifiedAccount>)
}
