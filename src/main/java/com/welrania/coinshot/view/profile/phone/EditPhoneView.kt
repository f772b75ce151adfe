/*
 * Callbacks the edit-phone presenter can call on its screen, beyond those in LoadCallback.
 */
package com.welrania.coinshot.view.profile.phone

import com.welrania.coinshot.comm.LoadCallback

interface EditPhoneView : LoadCallback<EditPhonePresenter> {
    fun hideCountdown()
    fun showCountdown()
    fun close()
    fun enableCodeInput()
}
