/*
 * View side of the ATM-code screen, receiving its presenter through LoadCallback.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.atm

import com.welrania.coinshot.comm.LoadCallback

interface CashAtmCodeView : LoadCallback<CashAtmCodePresenter> {
}
