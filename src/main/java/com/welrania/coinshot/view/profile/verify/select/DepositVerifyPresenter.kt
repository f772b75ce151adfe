/*
 * Presenter contract that takes its view through a callback and must be disposed.
 */
package com.welrania.coinshot.view.profile.verify.select

import com.welrania.coinshot.comm.ValueCallback2

interface DepositVerifyPresenter :ValueCallback2<DepositVerifyView>{
    fun dispose()

}
