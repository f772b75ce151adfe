/*
 * Presenter contract: loads accounts for a type and tid, and releases its subscription.
 */
package com.welrania.coinshot.view.profile.autodebit.main

import com.welrania.coinshot.comm.ValueCallback2

interface AutoDebitPresenter : ValueCallback2<AutoDebitView> {
    fun dispose()
    fun loadAccounts(typeData: String, tid: String)
}
