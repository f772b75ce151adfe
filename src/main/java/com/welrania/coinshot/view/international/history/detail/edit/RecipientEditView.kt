/*
 * Rendering contract the presenter calls: countries and transfer methods arrive as code-and-label
 * spinner pairs, along with banks, remittance formats with an optional existing recipient, and
 * either a branch list or a branch-unavailable state.
 */
package com.welrania.coinshot.view.international.history.detail.edit

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.SpinnerData

interface RecipientEditView : LoadCallback<RecipientEditPresenter>{
    fun showCountries(countries: List<SpinnerData>)

    fun showBanks(banks: MutableList<Bank>?)

    fun showRemittanceFormats(formats: List<RemittanceFormat>, recipient: Recipient?)

    fun showTransferLabels(recipientCountry: String, methods: MutableList<SpinnerData>)

    fun showBranches(branches: java.util.ArrayList<BranchItem>)

    fun showBranchUnavailable()
}
