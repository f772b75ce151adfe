/*
 * Contract for the ARS screen's presenter: load languages, submit or renew with a language code,
 * cancel work.
 */
package com.welrania.coinshot.view.profile.autodebit.ars

import com.welrania.coinshot.comm.ValueCallback2

interface ArsVerifyPresenter : ValueCallback2<ArsVerifyView> {
    fun getAutoDebitFormat()
    fun postAutoDebitLanguage(code: String, type: String, tid: String)
    fun postRenewAutoDebit(code: String, type: String?, tid: String?)
    fun dispose()
}
