/*
 * Declares the LiveData state for an international recipient detail screen: a remittance notice,
 * bank and branch lists, bank options, remittance formats, a transaction, and the last error. Its
 * constructor takes use cases for notices, bank lists, remittance formats, branch and relation
 * checks and lists, creating and updating recipients, and posting transactions. Every holder
 * except none is created without an initial value, so observers get nothing until a value is
 * posted.
 */
package com.welrania.coinshot.view.international.renew.recipient.detail

import androidx.lifecycle.MutableLiveData

import com.welrania.coinshot.comm.BaseViewModel
import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.Notice
import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.usecase.international.GetBranchList
import com.welrania.coinshot.data.usecase.international.GetCheckHasBranch
import com.welrania.coinshot.data.usecase.international.GetCheckHasRelation
import com.welrania.coinshot.data.usecase.international.GetInternationalBankList
import com.welrania.coinshot.data.usecase.international.GetRelationList
import com.welrania.coinshot.data.usecase.international.GetRemittanceFormat
import com.welrania.coinshot.data.usecase.international.GetRemittanceNotice
import com.welrania.coinshot.data.usecase.international.PostRecipient
import com.welrania.coinshot.data.usecase.international.PostTransaction
import com.welrania.coinshot.data.usecase.international.PutRecipient

class InternationalRecipientDetailViewModel(
    getRemittanceNotice: GetRemittanceNotice,
    getInternationalBankList: GetInternationalBankList,
    getRemittanceFormat: GetRemittanceFormat,
    getCheckHasBranch: GetCheckHasBranch,
    getBranch: GetBranchList,
    getCheckHasRelation: GetCheckHasRelation,
    getRelation: GetRelationList,
    postNewRecipient: PostRecipient,
    putRecipient: PutRecipient,
    postTransaction: PostTransaction
) : BaseViewModel() {
    private val notice = MutableLiveData<Notice>()
    private val banks = MutableLiveData<List<Bank>>()
    private val branches = MutableLiveData<List<BranchItem>>()
    /**
     * Has the same element type as banks but is a separate holder, so setting one does not change
     * the other.
     */
    private val bankOptions = MutableLiveData<List<Bank>>()
    private val remittanceFormats = MutableLiveData<List<RemittanceFormat>>()
    private val transaction = MutableLiveData<Transaction>()
    /**
     * Stores a failure as a Throwable, so a screen can observe errors apart from the data holders.
     */
    private val error = MutableLiveData<Throwable>()
}
