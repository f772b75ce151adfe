/*
 * Callbacks through which the presenter delivers the loaded countries and companies to the screen.
 */
package com.welrania.coinshot.view.paynet.second.company

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.PaynetCompany

interface PaynetCompanyView : LoadCallback<PaynetCompanyPresenter> {
    fun showCountries(countries: ArrayList<CodeName>)
    fun showCompanies(list: java.util.ArrayList<PaynetCompany>)
}
