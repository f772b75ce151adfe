/*
 * Presenter contract: gets the view through onResult and adds dispose for teardown.
 */
package com.welrania.coinshot.view.mobile.support.call

import com.welrania.coinshot.comm.ValueCallback2

interface MobileSupportCallPresenter: ValueCallback2<MobileSupportCallView> {

    fun dispose()

}
