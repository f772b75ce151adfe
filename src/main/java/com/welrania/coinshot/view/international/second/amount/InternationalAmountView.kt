/*
 * Declares what the international amount screen exposes to its presenter: fetching wallet info,
 * showing nation spinner data, the total with its transaction id, the recipient's bank and
 * account, and a calculation result with rate and currency.
 */
package com.welrania.coinshot.view.international.second.amount

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.SpinnerData

interface InternationalAmountView : ValueCallback2<InternationalAmountPresenter> {
fun getWalletInfo()
fun dispose()

fun showSpinnerData(nationList: List<SpinnerData>)

fun showTotal(totalAmount: Double, tid: String)
fun showRecipientInfo(bankName: String, accountNumber: String)
fun showCalculation(foreignAmount: Double, krwAmount: Double, rate: Int, currencyType: String?)
}
