/*
 * View contract: showLimit renders a loaded Limit, and LoadCallback supplies the presenter
 * hand-off.
 */
package com.welrania.coinshot.view.profile.limit

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Limit

interface LimitView : LoadCallback<LimitPresenter> {
    fun showLimit(limit: Limit)
}
