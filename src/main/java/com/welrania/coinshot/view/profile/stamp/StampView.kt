/*
 * Screen contract through which the stamp presenter delivers loaded stamp data.
 */
package com.welrania.coinshot.view.profile.stamp

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Stamp

interface StampView : LoadCallback<StampPresenter> {

    fun showStamp(data: Stamp)
}
