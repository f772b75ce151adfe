/*
 * Contract for loading passport signup data and the front image, submitting the ID, and cancelling
 * the current request.
 */
package com.welrania.coinshot.view.mobile.join.info.passport

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinPassportRegisterPresenter : ValueCallback2<MobileJoinPassportRegisterView> {
    fun loadFrontImage()
    fun dispose()
    fun fetchSignupInfo()
    fun submitIdCard(frontImage: String?, numberText: String, addressText: String?, birthText: String, skipFrontImage: Boolean)
}
