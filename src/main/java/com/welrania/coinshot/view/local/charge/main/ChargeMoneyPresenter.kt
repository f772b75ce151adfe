package com.welrania.coinshot.view.local.charge.main

import com.welrania.coinshot.comm.ValueCallback2

/**
 * Adds no members of its own to ValueCallback2 typed over ChargeMoneyView.
 */
interface ChargeMoneyPresenter : ValueCallback2<ChargeMoneyView>
