/*
 * Requests the view can make: load countries, load one country's companies, and cancel pending
 * work.
 */
package com.welrania.coinshot.view.paynet.second.company

import com.welrania.coinshot.comm.ValueCallback2

interface PaynetCompanyPresenter : ValueCallback2<PaynetCompanyView> {
    fun getPaynetCountry()
    fun loadCompanies(selectedCountry: String)
    fun dispose()
}
