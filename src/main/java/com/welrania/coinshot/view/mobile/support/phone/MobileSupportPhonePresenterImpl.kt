/*
 * Presenter for the support screen: its init hands itself to the view through onItem, and onResult
 * stores the given view and calls its onStart2. dispose cancels the stored subscription only when
 * one is set.
 */
package com.welrania.coinshot.view.mobile.support.phone

import android.content.Context
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.disposables.Disposable

class MobileSupportPhonePresenterImpl(
    private val context: Context,
    private var view: MobileSupportPhoneView,
    private val service: RetrofitService
): MobileSupportPhonePresenter {
    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(data: MobileSupportPhoneView) {
        view = data
        data.onStart2()
    }

    override fun dispose() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }
}
