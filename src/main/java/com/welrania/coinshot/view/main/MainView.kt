/*
 * Lists the callbacks the presenter uses to drive the main screen: switching between login and
 * main content, showing currency data and calculation results, and showing banners and dialogs. It
 * extends LoadCallback, which provides onItem and onStart2.
 */
package com.welrania.coinshot.view.main

import android.app.Dialog
import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.Currency
import com.welrania.coinshot.data.Language
import com.welrania.coinshot.data.MainButton

interface MainView : LoadCallback<MainPresenter> {
    fun showStoreParam(storeParam: String?)
    fun showMainContent()
    fun setMvnoAccess(value: Boolean)
    fun showSendCalculate(item: Calculate)
    fun showLogin()
    fun showBanners(banners: List<MainButton.Banner>)
    fun showReceiveCalculate(item: Calculate)
    /**
     * Called with every completed calculation, before the matching show method.
     */
    fun setCalculate(item: Calculate)
    fun showSendingLanguage(language: Language)
    fun showCurrency(currency: Currency)
    fun showBothCalculate(item: Calculate)
    fun showDialog(dialog: Dialog)
}
