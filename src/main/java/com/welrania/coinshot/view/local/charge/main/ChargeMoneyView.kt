/*
 * View contract for the charge screen, adding nothing to LoadCallback.
 */
package com.welrania.coinshot.view.local.charge.main

import com.welrania.coinshot.comm.LoadCallback

interface ChargeMoneyView : LoadCallback<ChargeMoneyPresenter> {
}
