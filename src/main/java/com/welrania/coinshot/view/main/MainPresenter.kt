/*
 * Declares what the main screen can ask of its presenter, which gets its view back through the
 * onResult method of ValueCallback2.
 */
package com.welrania.coinshot.view.main

import com.welrania.coinshot.comm.ValueCallback2

interface MainPresenter : ValueCallback2<MainView> {
    fun loadLanguages()
    fun setLanguageCode()
    fun checkLogin()
    fun uploadFcmToken()
    fun onDestroy()
    fun loadCurrencyInfo()
    fun calculateCurrency(
        sending: String,
        receiving: String,
        amount: Double,
        isSendAmount: Boolean,
        mode: String?
    )

    fun loadMainButton()
    fun loadBanners()
}
