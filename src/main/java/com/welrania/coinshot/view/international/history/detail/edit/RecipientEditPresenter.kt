/*
 * Contract for the recipient-edit screen's presenter: it loads countries, banks, remittance
 * methods, formats, notices and branches, and submits the edited recipient. It receives its view
 * through ValueCallback2.
 */
package com.welrania.coinshot.view.international.history.detail.edit

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.Recipient

interface RecipientEditPresenter : ValueCallback2<RecipientEditView> {
    fun loadCountryList()
    fun loadBankList(country: String, method: String)
    fun loadRemittanceFormat(seq: Int, recipient: Recipient?)
    fun getRemittanceMethod(country: String)
    fun loadRemittanceNotice(seq: Int)
    fun dispose()
    fun clearSavedRecipient()
    fun submitEdit(remittanceMethodSeq: Int, seq: Int, branchId: Int?, transactionSeq: Int)
}
