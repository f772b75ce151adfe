/*
 * Declares what the add-recipient presenter can ask of its screen: access to the branch, bank and
 * recipient spinners, and callbacks that show banks, branches, spinner items, remittance formats,
 * an empty state and messages, and that hide loading indicators.
 */
package com.welrania.coinshot.view.international.first.add

import android.widget.Spinner
import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.SpinnerData
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner

interface AddRecipientView : LoadCallback<AddRecipientPresenter> {
    fun getBranchSpinner(): Spinner
    fun getBankSpinner(): MaterialBetterSpinner
    fun getRecipientSpinner(): Spinner
    fun showBanks(bankList: List<Bank>)
    fun showSpinnerItems(spinnerDatas: List<SpinnerData>)
    fun showEmptyState()
    fun showBranches(data: ArrayList<BranchItem>)
    fun showBankList(data: MutableList<Bank>?)
    /**
     * Spinner data comes back tagged with its key, so the screen can tell which request it
     * answers.
     */
    fun showSpinnerData(key: String, data: MutableList<SpinnerData>)
    fun showRemittanceFormats(formats: List<RemittanceFormat>, recipient: Recipient?)
    fun showToast(msg: String)
    fun showMessage(msg: String)
    fun hideLoading()
    fun hideProgress()
}
