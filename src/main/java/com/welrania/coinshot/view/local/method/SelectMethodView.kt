/*
 * Screen side of the pair: receives the free value as text, and gets onItem and onStart2 from
 * LoadCallback.
 */
package com.welrania.coinshot.view.local.method

import com.welrania.coinshot.comm.LoadCallback

interface SelectMethodView : LoadCallback<SelectMethodPresenter> {
    fun showDomesticFree(free: String)
}
