/*
 * Presenter contract for the deposit verification screen, adding a dispose call.
 */
package com.welrania.coinshot.view.profile.verify.virtual

import com.welrania.coinshot.comm.ValueCallback2

interface DepositVerifyPresenter: ValueCallback2<DepositVerifyView> {
    fun dispose()
}
