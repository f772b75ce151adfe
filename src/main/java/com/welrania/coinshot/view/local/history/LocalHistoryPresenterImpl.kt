/*
 * Fetches history pages from RetrofitService on an io thread and delivers them on the main thread.
 * Each page becomes date headers and transactions appended to one list shared with HistoryAdapter.
 * onResult stores the view, calls onStart2 (which starts a load), then caches the recycler. The
 * load's callbacks run later on the main thread, so the recycler is set before setupAdapter uses
 * it. An empty first page shows the no-history text; an empty later page adds nothing.
 */
package com.welrania.coinshot.view.local.history

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.DomesticTransactionHeader
import com.welrania.coinshot.data.DomesticTransactionParent
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class LocalHistoryPresenterImpl(
    private val context: Context,
    private var view: LocalHistoryView,
    private val service: RetrofitService
) : LocalHistoryPresenter {

    private var adapter: HistoryAdapter? = null
    private lateinit var historyRecycler: RecyclerView
    private var disposable: Disposable? = null
    /**
     * Passed to HistoryAdapter by reference. It grows across pages and is emptied only through
     * clearItems.
     */
    private val items: ArrayList<DomesticTransactionParent> = arrayListOf()

    init {
        view.onItem(this)
    }

    override fun onResult(view: LocalHistoryView) {
        this.view = view
        this.view.onStart2()
        historyRecycler = view.getHistoryRecycler()
    }

    override fun unsubscribe() {
        disposable?.dispose()
    }

    override fun clearItems() {
        items.clear()
    }

    override fun loadPage(page: Int) {
        // Get history list
        var historyList: List<DomesticTransaction>? = null
        // Each call replaces disposable, so unsubscribe reaches only the latest request.
        disposable = service.getDomesticHistoryList(page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    historyList = it
                    Logger.debug("get history list : page " + page + " : " + it)
                },
                {
                    Logger.debug("get history list error : " + it)
                    ErrorHandler.showErrorMessage(context, it)
                },
                {
                    // Decided in onComplete, after onNext has stored the page; an error skips this
                    // step. For example, an empty page 1 shows the message, while an empty page 3
                    // hides it and buildHistoryItems adds nothing.
                    if (page == 1 && historyList.isNullOrEmpty()) {
                        view.showNoHistory()
                    } else {
                        view.hideNoHistory()
                        buildHistoryItems(historyList!!)
                    }
                }
            )
    }

    private fun buildHistoryItems(list: List<DomesticTransaction>) {
        if (list.isNotEmpty()) {
            // map each transaction to its date
            val sortedList = LinkedHashMap<DomesticTransaction, String>()
            list.forEach {
                sortedList.put(it, it.create_dt.substring(0, 10))
            }
            // The adapter is created only when the shared list is empty, which is the first page
            // after clearItems.
            if (items.isEmpty()) {
                // set up the adapter on first load
                setupAdapter()
            }
            // initial header date
            var prevDate: String = list.get(0).create_dt.substring(0, 10)
            val header = DomesticTransactionHeader(prevDate)
            items.add(header)
            sortedList.forEach {
                // new header when date changes
                if (prevDate != it.value) {
                    prevDate = it.key.create_dt.substring(0, 10)
                    val header = DomesticTransactionHeader(prevDate)
                    items.add(header)
                }
                items.add(it.key)
            }
            adapter?.notifyDataSetChanged()
            // The dialog is shown after rows are added and closed after 500 ms if it is still
            // showing.
            showLoadingDialog()
        }
    }

    private fun setupAdapter() {
        adapter = HistoryAdapter(items, context)
        historyRecycler.layoutManager = LinearLayoutManager(context)
        historyRecycler.adapter = adapter
    }

    private fun showLoadingDialog() {
        // Handler() binds to the calling thread's looper, which is the main thread because the
        // results arrive through observeOn.
        val handler = Handler()
        val loadingDialog = LoadingDialog(context, R.style.DialogTransparent)
        loadingDialog.show()
        handler.postDelayed({
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss()
            }
        }, 500)
    }
}
