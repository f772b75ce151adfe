/*
 * Shows international transfer history as a paged list grouped under day headers. Each resume
 * starts over: reloadHistory resets to page 1, clears the rows and requests the first page. The
 * scroll listener requests the next page when the list reaches its bottom and no request is
 * running. Results come back on the main thread, and showHistoryItems turns each batch into header
 * and item rows appended to titles. An empty first page shows the empty message, and an empty
 * later page marks the end of the list.
 */
package com.welrania.coinshot.view.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.InternationalHistoryHeader
import com.welrania.coinshot.data.InternationalHistoryList
import com.welrania.coinshot.data.InternationalHistoryTitle
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.international.history.InternationalHistoryAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_international_history.*
import org.koin.android.ext.android.inject

class InternationalHistoryFragment2 : Fragment() {
    /**
     * The current or most recent page request. It is disposed before each new request and in
     * onDestroyView.
     */
    private var disposable: Disposable? = null
    private var adapter: InternationalHistoryAdapter? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Next page to request, counting from 1. Scrolling to the bottom raises it, and a failed
     * request lowers it by one.
     */
    private var page: Int = 1
    /**
     * Set when a later page comes back empty. It blocks further scroll loads until the next reset.
     */
    private var lastPageReached: Boolean = false
    private val translator = MessageLoader
    /**
     * Rows in display order, mixing InternationalHistoryHeader and InternationalHistoryList. The
     * adapter is built with this list and notified after each change.
     */
    private val titles = ArrayList<InternationalHistoryTitle>()
    private val service: RetrofitService by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_international_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyTexts()
    }

    override fun onResume() {
        super.onResume()
        reloadHistory()
        Logger.debug("on resume")
    }

    override fun onPause() {
        super.onPause()
        clearTitles()
        page = 1
        lastPageReached = false
        Logger.debug("on pause")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        resetState()
    }

    fun reloadHistory() {
        page = 1
        lastPageReached = false
        clearTitles()
        applyTexts()
        loadHistoryPage(page)
        // Removing the listener first keeps repeated reloads from registering it twice.
        rvInternationalHistory.removeOnScrollListener(scrollListener)
        rvInternationalHistory.addOnScrollListener(scrollListener)
    }

    private fun applyTexts() {
        translator.setHtmlMessage(requireContext(),
            "international.transfer.history",
            tvTitle)
        translator.setMessage(requireContext(),
            "history.message.emptyList",
            tvNoHistory)
    }

    /**
     * Runs whenever a batch arrives while titles is empty, so each fresh start gets a new adapter
     * and layout manager.
     */
    private fun setupAdapter() {
        adapter = InternationalHistoryAdapter(titles, requireActivity())
        rvInternationalHistory.layoutManager = LinearLayoutManager(requireContext())
        rvInternationalHistory.adapter = adapter
    }

    private fun resetState() {
        disposable?.dispose()
        clearTitles()
        dismissLoadingDialog()
        page = 1
        lastPageReached = false
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // canScrollVertically(1) is false when the list is at its bottom. A null or disposed
            // disposable means no request is still running.
            if (!rvInternationalHistory.canScrollVertically(1) && disposable?.isDisposed != false) {
                page++
                if (!lastPageReached) {
                    loadHistoryPage(page)
                }
            }
        }
    }

    private fun clearTitles() {
        titles.clear()
        adapter?.notifyDataSetChanged()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun loadHistoryPage(page: Int) {
        // Filled by onNext. It stays null if the call completes without emitting anything.
        var list: List<InternationalHistoryList>? = null
        showLoadingDialog()
        disposable?.dispose()
        disposable = service.getInternationalHistoryList(page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {  list = it
                    Logger.debug("get history success : page = $page, list = ${list}")
                },
                {
                    Logger.debug("get history list error : $it")
                    // The parameter page shadows the field. Rolling the field back lets the next
                    // bottom scroll retry the same page: a failure on page 3 sets it to 2, and the
                    // scroll raises it back to 3.
                    this@InternationalHistoryFragment2.page = page - 1
                    dismissLoadingDialog()
                },
                {
                    // Runs only after success, never after an error. For example, an empty page 1
                    // shows the empty message; an empty page 4 sets lastPageReached; any non-empty
                    // page is appended, and showHistoryItems closes the dialog.
                    if (page == 1) {
                        if (list.isNullOrEmpty()) {
                            showEmptyView()
                            dismissLoadingDialog()
                            return@subscribe
                        }
                    }

                    if (!list.isNullOrEmpty()) {
                        hideEmptyView()
                        showHistoryItems(list!!)
                    } else {
                        lastPageReached = true
                        dismissLoadingDialog()
                    }
                })
    }

    private fun showHistoryItems(list: List<InternationalHistoryList>) {
        if (list.isNotEmpty()) {
            // Maps each item to the first ten characters of its create_dt, which serve as its day.
            // Insertion order is kept, and items that compare equal collapse into one entry. Each
            // create_dt must have at least ten characters, or substring throws.
            val dateSet = LinkedHashMap<InternationalHistoryList, String>()
            val temp   = ArrayList<InternationalHistoryTitle>()

            for ((i, history) in list.withIndex()) {
                Logger.debug("date : ${list[i].create_dt.substring(0, 10)}")
                dateSet[history] = list[i].create_dt.substring(0, 10)
            }

            if (titles.isEmpty()) {
                setupAdapter()
            }

            // Headers are worked out per batch: each batch opens with a header for its first
            // item's day, unless the last row already shown has that day.
            var date = list[0].create_dt.substring(0, 10)
            if (date != (titles.lastOrNull() as? InternationalHistoryList)?.create_dt?.substring(0, 10)) temp.add(InternationalHistoryHeader(date))

            // Example: if the last shown row is on day A and the batch days are A, A, B, the rows
            // added are item, item, header B, item. If titles were empty, the batch would open
            // with header A.
            for (key in dateSet.keys) {
                val value = dateSet[key]
                if (date != value) {
                    date = key.create_dt.substring(0, 10)
                    temp.add(InternationalHistoryHeader(date))
                }
                temp.add(key)
            }

            titles.addAll(temp)
            dismissLoadingDialog()
            adapter?.notifyDataSetChanged()
        }
    }

    private fun showEmptyView() {
        tvNoHistory.setVisibility(View.VISIBLE)
    }

    private fun hideEmptyView() {
        tvNoHistory.setVisibility(View.GONE)
    }

    private fun showLoadingDialog() {
        Logger.debug("show dialog")
        // show() returns Unit, so the run block runs only while no dialog exists. One dialog is
        // created and then reused.
        loadingDialog?.show() ?: run {
            loadingDialog = LoadingDialog(requireContext(), R.style.DialogTransparent)
            loadingDialog?.show()
        }
    }
}
