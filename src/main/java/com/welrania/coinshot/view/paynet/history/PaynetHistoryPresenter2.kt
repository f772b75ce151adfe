/*
 * Loads pages of Paynet history from the RetrofitService and shows each page in a RecyclerView as
 * a flat list of date headers and entries. onResult must run before the first page arrives,
 * because it supplies the RecyclerView that the adapter is attached to. Pages append to one shared
 * items list, and clearHistory empties it. After each non-empty page a loading dialog appears
 * briefly.
 */
package com.welrania.coinshot.view.paynet.history

import android.content.Context
import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.InternationalHistoryHeader
import com.welrania.coinshot.data.InternationalHistoryList
import com.welrania.coinshot.data.InternationalHistoryTitle
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PaynetHistoryPresenter2(
    private val context: Context,
    private var view: PaynetHistoryView,
    private val service: RetrofitService
) : PaynetHistoryPresenter {

    private lateinit var historyRecycler: RecyclerView
    /**
     * Each loadHistoryPage replaces this, so dispose cancels only the latest request.
     */
    private var disposable: Disposable? = null
    private var adapter: PaynetHistoryAdapter? = null

    /**
     * Backing list of the adapter, holding headers and entries in display order.
     */
    private var items = ArrayList<InternationalHistoryTitle>()

    init {
        view.onItem(this)
    }

    override fun onResult(view: PaynetHistoryView) {
        this.view = view
        view.onStart2()
        historyRecycler = view.getHistoryRecycler()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun clearHistory() {
        items.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun loadHistoryPage(page: Int) {
        // The received page is kept until the stream completes
        var list: List<InternationalHistoryList>? = null
        // The request runs on the IO scheduler and all three callbacks run on the main thread, so
        // they may touch the view and adapter.
        disposable = service.getPaynetHistoryList(page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    list = it
                    Logger.debug("get history success : page = $page, list = $it")
                },
                {
                    // An error ends the stream without onComplete, so a failed later page leaves
                    // the list unchanged.
                    Logger.debug("get history list error : $it")
                    if (page == 1) {
                        view.showEmptyState()
                    }
                },
                {
                    // onComplete runs only when the stream ends without error. Here the empty state
                    // is shown only for an empty first page; an empty later page reaches
                    // addHistoryItems, which skips it.
                    if (page == 1 && list.isNullOrEmpty()) {
                        view.showEmptyState()
                    } else {
                        view.hideEmptyState()
                        addHistoryItems(list!!)
                    }
                }
            )
    }

    private fun addHistoryItems(list: List<InternationalHistoryList>) {
        if (list.isNotEmpty()) {
            // Keys are entries, so equal entries collapse into one while insertion order is kept;
            // each value is the first ten characters of create_dt.
            val hashMap = LinkedHashMap<InternationalHistoryList, String>()

            for (index in list.indices) {
                hashMap[list[index]] = list[index].create_dt.substring(0, 10)
            }
            // Items is empty on the first page or after clearHistory, and then a new adapter is
            // attached.
            if (items.isEmpty()) {
                setUpAdapter()
            }

            // A date header is inserted whenever the date part changes
            var standard = list[0].create_dt.substring(0, 10)
            items.add(InternationalHistoryHeader(standard))
            // Date parts A, A, B give header A, entry, entry, header B, entry. Each page starts
            // with its own header, even if it matches the last date of the previous page.
            for (item in hashMap.keys) {
                if (standard != hashMap[item]) {
                    standard = item.create_dt.substring(0, 10)
                    items.add(InternationalHistoryHeader(standard))
                }
                items.add(item)
            }
            adapter?.notifyDataSetChanged()
            showLoadingDialog()
        }
    }

    private fun setUpAdapter() {
        adapter =
            PaynetHistoryAdapter(items, context)
        // Reads historyRecycler, which only onResult sets.
        historyRecycler.layoutManager = LinearLayoutManager(context)
        historyRecycler.adapter = adapter
    }

    private fun showLoadingDialog() {
        // Handler() binds to the main looper here, so the dismissal runs on the main thread 500 ms
        // later.
        val handler = Handler()
        val loadingDialog = LoadingDialog(context, R.style.DialogTransparent)
        loadingDialog.show()

        handler.postDelayed({
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }, 500)
    }
}
