/*
 * Contract for the step-two presenter: submit the chosen type, then dispose.
 */
package com.welrania.coinshot.view.profile.recheck.step2

import com.welrania.coinshot.comm.ValueCallback2

interface UserRecheckStep2Presenter : ValueCallback2<UserRecheckStep2View> {
    fun submitType(type: String)
    fun dispose()
}
