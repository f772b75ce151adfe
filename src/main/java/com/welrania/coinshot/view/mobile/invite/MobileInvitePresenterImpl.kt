/*
 * Registers itself with the view on construction. Each onResult stores the given view and calls
 * its onStart2.
 */
package com.welrania.coinshot.view.mobile.invite

import android.app.Activity
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class MobileInvitePresenterImpl(
    context: Activity,
    view: MobileInviteView,
    private val service: RetrofitService
) : MobileInvitePresenter {
    private var view: MobileInviteView = view
    private var disposable: Disposable? = null

    init {
        // The view holds this presenter before the constructor returns.
        view.onItem(this)
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun onResult(view: MobileInviteView) {
        this.view = view
        view.onStart2()
    }

}
