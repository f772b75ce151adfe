/*
 * Minimal presenter: it registers itself with the view on construction, and on each onResult it
 * stores the new view and triggers that view's onStart2 setup.
 */
package com.welrania.coinshot.view.support.hotline

import android.content.Context

class SupportHotlinePresenterImpl(private val context: Context, private var supportHotlineView: SupportHotlineView) : SupportHotlinePresenter {

    init {
        supportHotlineView.onItem(this)
    }

    override fun release() {
    }

    override fun onResult(view: SupportHotlineView) {
        supportHotlineView = view
        supportHotlineView.onStart2()
    }
}
