/*
 * Fetches one international history entry by id through the Retrofit service, subscribing on the
 * IO scheduler and observing on the main thread. The constructor registers itself with the view
 * through onItem, and onResult later swaps in the current view and calls its onStart2. The one
 * subscription is kept so that detach can dispose it.
 */
package com.welrania.coinshot.view.paynet.history.detail

import android.content.Context
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class HistoryDetailPresenterImpl(private val context: Context, view: PaynetView, private val service: RetrofitService)
	: PaynetPresenter {

	private var disposable: Disposable? = null

	init {
		view.onItem(this)
	}

	override fun onResult(view: PaynetView) {
		this.view = view
		view.onStart2()
	}


	override fun loadDetail(id: Int) {
		// The value from onNext is held here so that the completion callback can pass it to the
		// view.
		var detail: InternationalHistory? = null

		disposable = service.getInternationalHistoryDetail(id)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			.subscribe(
				{
					detail = it
					Logger.debug("get history detail : $it")
				},
				this::logLoadError,
				{
					view.showDetail(detail!!)
				}
			)

	}

	override fun detach() {
		disposable?.dispose()
	}

	private fun logLoadError(e: Throwable) {
		Logger.debug("get History Detail ERROR! : $e")
	}

	private var view: PaynetView = view
}
