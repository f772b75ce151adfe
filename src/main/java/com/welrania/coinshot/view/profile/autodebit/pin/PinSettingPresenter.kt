/*
 * Contract for the PIN screen: submit both entries with type and tid, then release resources.
 */
package com.welrania.coinshot.view.profile.autodebit.pin

import com.welrania.coinshot.comm.ValueCallback2

interface PinSettingPresenter: ValueCallback2<PinSettingView> {
    fun submitPassword(pwd: String, pwdRe: String, type: String, tid: String)
    fun dispose()
}
