/*
 * Presenter contract for the points screen: paged history loading and clearing.
 */
package com.welrania.coinshot.view.profile.point

import com.welrania.coinshot.comm.ValueCallback2

interface PointPresenter : ValueCallback2<PointView> {
    fun loadHistory(page: Int)
    fun clearHistory()
}
