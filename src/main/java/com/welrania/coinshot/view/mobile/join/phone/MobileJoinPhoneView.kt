/*
 * Screen side of the phone-manufacturer step: it receives the filtered manufacturer list to
 * display.
 */
package com.welrania.coinshot.view.mobile.join.phone

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeName

interface MobileJoinPhoneView : LoadCallback<MobileJoinPhonePresenter> {
    fun showManufactures(data: ArrayList<CodeName>)
}
