/*
 * Presenter contract for the edit-phone screen: sending and verifying a code, submitting the
 * phone, and detaching.
 */
package com.welrania.coinshot.view.profile.phone

import com.welrania.coinshot.comm.ValueCallback2

interface EditPhonePresenter : ValueCallback2<EditPhoneView> {
    fun detach()
    fun submitPhone(phone: String)

    fun sendCode(phone: String)

    fun verifyCode(phone: String, code: String)
}
