/*
 * Callbacks the presenter drives on the type screen: delivering terms and choosing the sim-method
 * display.
 */
package com.welrania.coinshot.view.mobile.join.type

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MobileTerms

interface MobileJoinTypeView: LoadCallback<MobileJoinTypePresenter> {
    fun onTermsLoaded(terms: MobileTerms)
    fun showUsimPhoneMethod()
    fun showUsimMethod()
}
