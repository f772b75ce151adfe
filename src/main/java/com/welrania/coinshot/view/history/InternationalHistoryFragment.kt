/*
 * Shows a paged transfer history in a RecyclerView, grouped under date headers. Each resume resets
 * to page 1, clears the rows and fetches that page. The scroll listener fetches the next page once
 * the list settles at its bottom, until an empty page marks the end. Each response is split by its
 * first ten characters of create_dt into header and transaction rows in the shared items list,
 * which the adapter reads.
 */
package com.welrania.coinshot.view.history

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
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
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.local.history.HistoryAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get

class InternationalHistoryFragment : Fragment() {
    private var disposable: Disposable? = null
    private var adapter: HistoryAdapter? = null
    private var endReached: Boolean = false
    private val localizer = MessageLoader
    /**
     * Resolved from Koin on first use only, under a lock, then reused for every later fetch.
     */
    private val retrofitServiceLazy: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<RetrofitService>() }
    private var page: Int = 1
    private val items = ArrayList<DomesticTransactionParent>()
    private val scrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The page counter advances at the bottom even when the end has been reached
            if (newState == RecyclerView.SCROLL_STATE_IDLE && disposable?.isDisposed != false && !v<RecyclerView>(R.id.rvHistory).canScrollVertically(1)) {
                page++
                if (!endReached) fetchHistory(page)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_international_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyLabels()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposeRequest()
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        resetAndLoad()
    }

    override fun onPause() {
        super.onPause()
        // Clearing here, with onResume calling resetAndLoad, means every return to the screen
        // starts again from page 1.
        clearItems()
        page = 1
        endReached = false
    }

    private fun disposeRequest() {
        disposable?.dispose()
    }

    private fun resetAndLoad() {
        page = 1
        endReached = false
        clearItems()
        applyLabels()
        fetchHistory(page)

        // Removing before adding keeps one registration however many times onResume runs.
        v<RecyclerView>(R.id.rvHistory).removeOnScrollListener(scrollListener)
        v<RecyclerView>(R.id.rvHistory).addOnScrollListener(scrollListener)
    }

    private fun applyLabels() {
        this.localizer.setMessage(activity!!, "domestic.transfer.history", v<TextView>(R.id.tvTitle))

        this.localizer.setMessage(activity!!, "domestic.transfer.noHistory", v<TextView>(R.id.tvNoHistory))
    }

    private fun clearItems() {
        items.clear()
        adapter?.notifyDataSetChanged()
    }

    private fun fetchHistory(page: Int) {
        var history: List<DomesticTransaction>? = null
        // Only one request runs at a time; starting a new page cancels any earlier one.
        disposeRequest()
        this.disposable = getRetrofitService()
                .getDomesticHistoryList(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { history = it
                            Logger.debug("get history list : page $page : $it")
                        },
                        {
                            Logger.debug("get history list error : $it")
                            // On error the counter goes back one page, so the next scroll to the
                            // bottom asks for the same page again.
                            this@InternationalHistoryFragment.page = page - 1

                            ErrorHandler.showErrorMessage(activity!!, it)
                        },
                        {
                            // An empty or null result on page 1 shows the empty label; on a later
                            // page it only sets endReached, which stops further fetches.
                            if (page == 1 && (history == null || history?.isEmpty()!!)) showEmptyLabel()
                            else if (history == null || history?.isEmpty()!!) endReached = true
                            else {
                                hideEmptyLabel()
                                addHistory(history!!)
                            }
                        })

    }

    private fun addHistory(history: List<DomesticTransaction>) {
        if(history.isNotEmpty()) {
            val map = LinkedHashMap<DomesticTransaction, String>()
            // Each transaction maps to its day key, the first ten characters of create_dt, and a
            // shorter string throws here. A transaction equal to an earlier key overwrites that
            // entry and keeps its first position, so it yields one row.
            history.forEachIndexed { index, transaction -> map[transaction] = history[index].create_dt.substring(0, 10) }

            // Items is empty only on the first page after a reset, so each reload builds a fresh
            // adapter over the same list.
            if (items.isEmpty()) setupAdapter()

            // A date header is inserted before each run of transactions of the same day
            var currDate = history[0].create_dt.substring(0, 10)
            // A page opens with a header unless the last row shown has the same date, so a day that
            // spans two pages gets only one.
            if (currDate != (items.lastOrNull() as? DomesticTransaction)?.create_dt?.substring(0, 10)) items.add(DomesticTransactionHeader(currDate))
            map.keys.forEach {
                // A new header is added when the day key changes. For example, keys A, A, B give
                // header A, two rows, header B, one row.
                if (currDate != map[it]!!) {
                    currDate = it.create_dt.substring(0, 10)
                    items.add(DomesticTransactionHeader(currDate))
                }
                items.add(it)
            }

            adapter?.notifyDataSetChanged()

            // Shown after each non-empty page and closed by the delayed post.
            showLoadingDialog()
        }
    }

    private fun setupAdapter() {
        adapter = HistoryAdapter(items, activity!!)
        v<RecyclerView>(R.id.rvHistory).setLayoutManager(LinearLayoutManager(context))
        v<RecyclerView>(R.id.rvHistory).setAdapter(adapter)
    }

    private fun showEmptyLabel() {
        v<TextView>(R.id.tvNoHistory).visibility = View.VISIBLE
    }

    private fun hideEmptyLabel() {
        v<TextView>(R.id.tvNoHistory).visibility = View.GONE
    }

    private fun showLoadingDialog() {
        val handler = Handler()
        val dialog = LoadingDialog(activity!!, R.style.DialogTransparent)
        dialog.show()

        // Closes the dialog after 500 ms, unless it was already dismissed.
        handler.postDelayed({if(dialog.isShowing) dialog.dismiss()}, 500)
    }

    private fun getRetrofitService() = retrofitServiceLazy.value

    private val viewCache = mutableMapOf<Int, View?>()
    fun <T : View> v(id: Int): T {
        // getOrPut recomputes keys mapped to null, so a lookup made before the view exists is
        // retried later. A lookup that still finds nothing fails at the cast.
        return viewCache.getOrPut(id) { view?.findViewById<T>(id) } as T
    }
    /**
     * Cached views belong to the destroyed view hierarchy, so onDestroyView clears them before a
     * new one is inflated.
     */
    fun clearViewCache() { viewCache.clear() }
}
