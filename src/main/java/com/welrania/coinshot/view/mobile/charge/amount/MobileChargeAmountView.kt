/*
 * View contract for the amount screen, inherited wholly from LoadCallback.
 */
package com.welrania.coinshot.view.mobile.charge.amount

import com.welrania.coinshot.comm.LoadCallback

interface MobileChargeAmountView: LoadCallback<MobileChargeAmountPresenter>
