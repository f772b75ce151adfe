/*
 * Calls the presenter makes to reveal each join option card.
 */
package com.welrania.coinshot.view.mobile.join.method

import com.welrania.coinshot.comm.LoadCallback

interface MobileJoinMethodView : LoadCallback<MobileJoinMethodPresenter> {

    fun showUsimPhone()

    fun showUsim()
}
