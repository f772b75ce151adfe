/*
 * Presenter contract for loading the limit and disposing the pending request.
 */
package com.welrania.coinshot.view.profile.limit

import com.welrania.coinshot.comm.ValueCallback2

interface LimitPresenter : ValueCallback2<LimitView> {
    fun loadLimit()
    fun dispose()
}
