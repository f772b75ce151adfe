/*
 * Screen contract that shows the pickup type and gets its presenter through LoadCallback.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.done

import com.welrania.coinshot.comm.LoadCallback

interface MobileSecondDoneView : LoadCallback<MobileSecondDonePresenter> {
    fun showPickupType(type: String)
}
