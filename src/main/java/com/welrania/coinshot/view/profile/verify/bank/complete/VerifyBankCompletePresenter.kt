/*
 * Declares what the screen needs from its presenter: loading the accounts and disposing the
 * pending request.
 */
package com.welrania.coinshot.view.profile.verify.bank.complete

import com.welrania.coinshot.comm.ValueCallback2

interface VerifyBankCompletePresenter : ValueCallback2<VerifyBankCompleteView> {
    fun loadAccounts()

    fun dispose()
}
