/*
 * Loads inbound transfer history page by page through RetrofitService and shows it in a
 * RecyclerView, adding a date header wherever the date changes. Each resume starts again from page
 * 1, and a scroll listener asks for the next page when the list reaches its bottom and no request
 * is running. historyItems is the same list the adapter reads, so each change to it is followed by
 * notifyDataSetChanged. currentPage and reachedEnd hold the paging state and are reset on pause,
 * refresh and view destruction.
 */
package com.welrania.coinshot.view.history.inbound

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.InboundHistory
import com.welrania.coinshot.data.InboundHistoryHeader
import com.welrania.coinshot.data.InboundHistoryTitle
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.getKoin

class InboundHistoryFragment : Fragment() {
   
   private val retrofitService by lazy { getKoin().get<RetrofitService>() }
   private val translator = MessageLoader.DEFAULT
   private val historyItems = mutableListOf<InboundHistoryTitle>()
   private var adapter: InboundHistoryAdapter? = null
   private var loadingDialog: LoadingDialog? = null
   /**
    * Null or disposed means no request is in flight, which the scroll listener checks before
    * asking for more.
    */
   private var subscription: Disposable? = null
   private var currentPage = 1
   /**
    * Set when a completed request brings no rows, which stops further page requests until a reset.
    */
   private var reachedEnd = false
   
   /**
    * This runs on scroll-state changes while the list cannot scroll further down and no fetch is pending. The page
    * counter advances even after the end is reached; only the fetch is skipped.
    */
   private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
         super.onScrollStateChanged(recyclerView, newState)
         // canScrollVertically(1) is false when the list is at its bottom edge.
         if (!requireView().findViewById<RecyclerView>(R.id.rvHistory).canScrollVertically(1) && subscription?.isDisposed != false) {
            ++currentPage
            if (!reachedEnd) fetchHistory(currentPage)
         }
      }
   }
   
   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
   }
   
   override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
   ): View? {
      return inflater.inflate(R.layout.fragment_international_history, container, false)
   }
   
   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      bindTexts()
   }
   
   private fun bindTexts() {
      val context = requireContext()
      val title = requireView().findViewById<TextView>(R.id.tvTitle)
      translator.setHtmlMessage(context, "inbound.transfer.history", title)
      val noHistoryText = requireView().findViewById<TextView>(R.id.tvNoHistory)
      translator.setMessage(context, "history.message.emptyList", noHistoryText)
   }
   
   /**
    * Clearing rows and paging here lets onResume rebuild the list from page 1 instead of appending
    * to the old rows.
    */
   override fun onPause() {
      super.onPause()
      clearHistory()
      currentPage = 1
      reachedEnd = false
      Logger.debug("on pause")
   }
   
   override fun onResume() {
      super.onResume()
      refresh()
      Logger.debug("on resume")
   }
   
   /**
    * Counters and rows are reset before the fetch so page 1 lands in an empty list; removing the
    * listener before adding it keeps repeated refreshes from registering it twice.
    */
   fun refresh() {
      currentPage = 1
      reachedEnd = false
      clearHistory()
      bindTexts()
      fetchHistory(currentPage)
      requireView().findViewById<RecyclerView>(R.id.rvHistory).removeOnScrollListener(scrollListener)
      requireView().findViewById<RecyclerView>(R.id.rvHistory).addOnScrollListener(scrollListener)
   }
   
   private fun fetchHistory(page: Int) {
      showLoadingDialog()
      // Set by the success callback and read in the completion callback, so a request that emits
      // nothing reaches completion with null.
      var result: List<InboundHistory>? = null
      // Only the latest request is kept here; an earlier one is disposed when a new fetch starts.
      // Callbacks arrive on the main thread.
      subscription?.dispose()
      subscription = retrofitService.getInboundHistoryList(page)
         .observeOn(AndroidSchedulers.mainThread())
         .subscribeOn(Schedulers.io())
         .subscribe({
            result = it
            Logger.debug("get inbound history success : page = $page, list = $it")
         }, {
            Logger.debug("get inbound history list error : $it")
            // Rolling back lets the next bottom scroll request the same page again: a failure on
            // page 3 sets currentPage to 2, and the listener's increment makes it 3.
            currentPage = page - 1
            hideLoadingDialog()
         }, {
            val list = result
            // Page 1 with no rows shows the empty message, any page with rows is appended, and a
            // later page with no rows only marks the end.
            when {
               page == 1 && (list == null || list.isEmpty()) -> {
                  reachedEnd = true
                  showEmptyMessage()
                  hideLoadingDialog()
               }
               list != null && list.isNotEmpty() -> {
                  hideEmptyMessage()
                  showHistory(list)
               }
               else -> {
                  reachedEnd = true
                  hideLoadingDialog()
               }
            }
         })
   }
   
   private fun clearHistory() {
      historyItems.clear()
      adapter?.notifyDataSetChanged()
   }
   
   private fun hideEmptyMessage() {
      requireView().findViewById<TextView>(R.id.tvNoHistory).visibility = View.GONE
   }
   
   private fun showHistory(list: List<InboundHistory>) {
      if (list.isNotEmpty()) {
         // Keys are the entries themselves in arrival order, each mapped to the first ten
         // characters of create_dt (which must be at least that long) or to an empty string when
         // it is null; entries equal by equals share one key.
         val map = LinkedHashMap<InboundHistory, String>()
         val sortedList = mutableListOf<InboundHistoryTitle>()
         list.forEach {
            map[it] = it.create_dt?.substring(0, 10) ?: ""
         }
         // A new adapter is built whenever the rows are empty, so after a clear or refresh it
         // replaces the previous one.
         if (historyItems.isEmpty()) setupRecyclerView()
         // Each page starts with a header unless the last row shown has the same date. For dates
         // A, A, B this gives header A, A, A, header B, B, and a date that continues onto the next
         // page keeps its one header.
         var date = list[0].create_dt?.substring(0, 10) ?: ""
         // With no previous rows the safe cast yields null, which never equals date, so the first
         // page always starts with a header.
         if (date != (historyItems.lastOrNull() as? InboundHistory)?.let { it.create_dt?.substring(0, 10) ?: "" }) sortedList.add(InboundHistoryHeader(date))
         map.keys.forEach {
            if (date != map[it]) {
               date = it.create_dt?.substring(0, 10) ?: ""
               sortedList.add(InboundHistoryHeader(date))
            }
            sortedList.add(it)
         }
         historyItems.addAll(sortedList)
         hideLoadingDialog()
         adapter?.notifyDataSetChanged()
      }
   }
   
   private fun setupRecyclerView() {
      // The Activity is passed as the adapter's context because the adapter starts the detail
      // screen with it.
      adapter = InboundHistoryAdapter(historyItems, requireActivity())
      val context = requireContext()
      val listView = requireView().findViewById<RecyclerView>(R.id.rvHistory)
      listView.layoutManager = LinearLayoutManager(context)
      listView.adapter = adapter
   }
   
   /**
    * One dialog is created on first use and reused by later calls.
    */
   private fun showLoadingDialog() {
      Logger.debug("show dialog")
      loadingDialog?.let {
         it.show()
      } ?: run {
         loadingDialog = LoadingDialog(requireContext(), R.style.DialogTransparent)
         loadingDialog!!.show()
      }
   }
   
   private fun hideLoadingDialog() {
      loadingDialog?.dismiss()
   }
   
   private fun showEmptyMessage() {
      requireView().findViewById<TextView>(R.id.tvNoHistory).visibility = View.VISIBLE
   }
   
   override fun onDestroyView() {
      super.onDestroyView()
      resetState()
   }
   
   private fun resetState() {
      // Disposing the request first keeps a late callback from calling requireView after the view
      // is gone.
      subscription?.dispose()
      clearHistory()
      hideLoadingDialog()
      currentPage = 1
      reachedEnd = false
   }
}
