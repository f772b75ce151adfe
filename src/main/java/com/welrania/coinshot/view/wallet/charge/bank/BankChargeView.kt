/*
 * View contract for the bank charge screen, which receives its BankChargePresenter through
 * LoadCallback.
 */
package com.welrania.coinshot.view.wallet.charge.bank

import com.welrania.coinshot.comm.LoadCallback

interface BankChargeView: LoadCallback<BankChargePresenter>
