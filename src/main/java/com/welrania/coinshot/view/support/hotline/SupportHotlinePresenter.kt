/*
 * Presenter contract: receives the view through onResult and can be released.
 */
package com.welrania.coinshot.view.support.hotline

import com.welrania.coinshot.comm.ValueCallback2

interface SupportHotlinePresenter : ValueCallback2<SupportHotlineView> {
    fun release()
}
