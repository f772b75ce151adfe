/*
 * Fetches inquiry pages on an IO thread and handles them on the main thread. Results go into one
 * list that also backs the adapter. When a request completes, the page goes either to the empty
 * state or to appendItems. The adapter is created on the first non-empty page. clearItems empties
 * the list between visits, and dispose cancels outstanding requests.
 */
package com.welrania.coinshot.view.mobile.support.ask

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.welrania.coinshot.data.Qna
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MobileSupportAskPresenterImpl(
	private val context: Context,
	private var view: MobileSupportAskView,
	private val service: RetrofitService
): MobileSupportAskPresenter {

	/**
	 * Shared by reference with QnaListAdapter, so adding or clearing here changes what the list
	 * shows after notifyDataSetChanged.
	 */
	private val items = ArrayList<Qna>()
	private var adapter: QnaListAdapter? = null

	var subscription: Disposable? = null
		private set

	private val subscriptions = CompositeDisposable()

	init {
		view.onItem(this@MobileSupportAskPresenterImpl)
	}

	override fun onResult(view: MobileSupportAskView) {

		this.view = view
		view.onStart2()
	}

	override fun dispose() {

		// Every request made by loadPage is held, although subscription refers only to the most recent.
		subscriptions.clear()
	}

	override fun clearItems() {
		items.clear()
		adapter?.notifyDataSetChanged()
	}

	/**
	 * Runs whenever items is empty at append time, so after clearItems a new layout manager and
	 * adapter replace the earlier ones.
	 */
	private fun setupList() {
		val recycler = view.getProblemRecycler()
		recycler.visibility = View.VISIBLE
		recycler.layoutManager = LinearLayoutManager(context)
		adapter = QnaListAdapter(items, context)
		recycler.adapter = adapter
	}

	/*
	 * Requests one page of inquiries; the received page is applied once the request completes.
	 */
	override fun loadPage(page: Int) {

		// The value handler fills this and the completion handler reads it, so completion gets the
		// most recent value, or null when none arrived.
		var qnaPage: List<Qna>? = null

		subscription = service.getQna(page)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			.subscribe(
			{
				qnaPage = it
				onPageLoaded(page, it)
			},
			{
				logError(it)
				// A failed first page shows the empty state; a failed later page leaves the
				// current list unchanged.
				if (page == 1) view.showEmptyState()
			},
			{ onQnaLoaded(page, qnaPage) }
		).also { subscriptions.add(it) }
	}

	private fun onPageLoaded(page: Int, it: List<Qna>?) {
		Logger.log("get Qna list page = " + page +  " : " + it)
	}

	private fun onQnaLoaded(page: Int, qnaPage: List<Qna>?) {
		// An empty page 1 shows the empty state, while an empty page 3 shows the list and appends
		// nothing.
		if ((qnaPage.isNullOrEmpty()) && page == 1) {
			view.showEmptyState();
			return
		}

		view.showList();
		appendItems(qnaPage!!)
	}

	private fun appendItems(qnaPage: List<Qna>) {

		if (qnaPage.isEmpty()) {
			return
		}

		if (items.isEmpty()) {
			setupList()
		}

		for(cps in qnaPage) {
			items.add(cps)
		}

		adapter?.notifyDataSetChanged()
	}

	private fun logError(it: Throwable?) {
		Logger.log("get Qna list error : " + it);
	}
}
