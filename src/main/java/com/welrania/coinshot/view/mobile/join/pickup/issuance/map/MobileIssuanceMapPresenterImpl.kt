/*
 * Presenter that registers itself with its view on construction. On onResult it swaps in the given
 * view and calls that view's onStart2.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance.map

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class MobileIssuanceMapPresenterImpl(private val context: Context, private var view: MobileIssuanceMapView, private val service: RetrofitService): MobileIssuanceMapPresenter {

    private var disposable: Disposable? = null

    /**
     * Registering in init means the view holds this presenter as soon as it is constructed.
     */
    init {
        view.onItem(this)
    }

    override fun onResult(view: MobileIssuanceMapView) {
        // The stored view is replaced before onStart2 is called on it.
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
