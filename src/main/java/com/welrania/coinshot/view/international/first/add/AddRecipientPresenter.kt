/*
 * Declares the actions the add-recipient screen asks of its presenter: loading remittance methods
 * per country, banks, branches and spinner data, updating a recipient, submitting and refreshing.
 */
package com.welrania.coinshot.view.international.first.add

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.Recipient

interface AddRecipientPresenter : ValueCallback2<AddRecipientView> {
    fun getRemittanceMethod(country: String)
    fun fetchBanks()
    fun selectBank(selectedIndex: Int)
    fun onSubmit()
    fun loadSpinnerData(key: String, param: String)
    fun updateRecipient(menuId: Int, recipient: Recipient?)
    fun onBranchSelected(
        bankType: Int,
        bankIndex: Int,
        branchSeq: Int?
    )

    fun onRefresh()
}
