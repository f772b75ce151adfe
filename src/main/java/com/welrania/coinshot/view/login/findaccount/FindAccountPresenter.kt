/*
 * Presenter contract: run a lookup, take its view through onResult, and release resources on
 * dispose.
 */
package com.welrania.coinshot.view.login.findaccount

import com.welrania.coinshot.comm.ValueCallback2

interface FindAccountPresenter : ValueCallback2<FindAccountView> {
    fun dispose()
    fun findAccount(year: String, month: String, day: String, idNumber: String)
}
