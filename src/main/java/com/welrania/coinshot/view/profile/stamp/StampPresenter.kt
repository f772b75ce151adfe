/*
 * Contract for the stamp screen presenter: loadStamp and dispose, both called by StampActivity.
 */
package com.welrania.coinshot.view.profile.stamp

import com.welrania.coinshot.comm.ValueCallback2

interface StampPresenter : ValueCallback2<StampView> {
    fun loadStamp()
    fun dispose()
}
