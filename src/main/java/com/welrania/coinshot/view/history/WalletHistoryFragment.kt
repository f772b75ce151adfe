/*
 * Shows a wallet screen: the account number, balance and limit from the wallet info call, a status
 * spinner filled by the methods call, and a paged transaction list grouped under date headers.
 * onResume runs initializeScreen, which resets paging, rebinds listeners and starts the requests.
 * Every request goes into both requestDisposable and requestDisposables, so onDestroyView can
 * cancel them all together. History pages arrive through loadWalletHistory when scrolling and
 * through loadFirstPage when the filter or switch changes. Both pass rows to appendHistoryItems,
 * which adds date headers to historyTitles, the list the adapter reads.
 */
package com.welrania.coinshot.view.history

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.WalletHistory
import com.welrania.coinshot.data.WalletHistoryHeader
import com.welrania.coinshot.data.WalletHistoryTitle
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.dialog.SimpleTitleDialog
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.wallet.WalletHistoryAdapter
import com.welrania.coinshot.view.wallet.WalletLimitActivity
import com.welrania.coinshot.view.wallet.WalletMethodSpinnerAdapter
import com.welrania.coinshot.view.wallet.charge.method.NoAutoDebitDialog
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity
import com.welrania.coinshot.view.wallet.setting.WalletSettingActivity
import android.view.ViewTreeObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class WalletHistoryFragment : Fragment() {
    /**
     * Headers and history rows in display order. This same list object is handed to
     * WalletHistoryAdapter, so changes here show up after notifyDataSetChanged without passing a
     * new list.
     */
    private val historyTitles: ArrayList<WalletHistoryTitle> = arrayListOf()
    /**
     * Filled in loadAutoDebitAccounts with only AVAILABLE or WILL_EXPIRE accounts. Here it is only
     * checked for emptiness.
     */
    private val autoDebitAccounts: ArrayList<AutoDebitAccount> = arrayListOf()

    /**
     * This holds only the most recently assigned request. Every request is also kept in
     * requestDisposables, so cancelRequest reaches all of them.
     */
    private var requestDisposable: Disposable? = null
    /**
     * clear() disposes every request added so far and leaves the container usable, so requests
     * started on a later onResume can still be added.
     */
    private val requestDisposables = CompositeDisposable()
    /**
     * Kept so initializeScreen can remove the previous listener before adding a new one. Otherwise
     * each onResume would add another listener, and one scroll would load several pages.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var loadingDialog: LoadingDialog? = null
    private var historyAdapter: WalletHistoryAdapter? = null

    private val retrofitService: RetrofitService by inject()
    private val stringProvider = MessageLoader

    /**
     * Page number sent to getWalletHistory. It starts at 1 and goes up by one each time the scroll
     * view reaches its bottom.
     */
    private var pageIndex = 1
    /**
     * Status sent with every history request. It is reset to "ALL" on each initializeScreen and
     * changed only by a spinner selection that follows a touch.
     */
    private var statusFilter = "ALL"
    /**
     * Set when a page completes with no rows, which stops scroll-triggered requests. loadFirstPage
     * and initializeScreen clear it.
     */
    private var endReached = false
    private var spinnerTouched = false

    private fun copyToClipboard(text: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label "wallet" is the clip description. Only the text is what gets pasted.
        val clip = ClipData.newPlainText("wallet", text)
        clipboard.setPrimaryClip(clip)
        stringProvider.showToast(requireContext(), "wallet.message.copy")
    }

    private fun appendHistoryItems(items: List<WalletHistory>) {
        if (items.isEmpty()) {
            return
        }
        // mutableMapOf keeps insertion order, so the loop below walks items in the order the
        // server sent them.
        val dateMap : MutableMap<WalletHistory, String> = mutableMapOf<WalletHistory, String>()
        val currentItems: MutableList<WalletHistoryTitle> = mutableListOf()

        for (item in items) {
            dateMap[item] = item.created_at.substring(0, 10)
        }

        // An empty list means this is the first batch since a reset. The adapter is rebuilt so it
        // picks up the current switch state.
        if (historyTitles.isEmpty()) {
            setupAdapter()
        }

        // The first ten characters of created_at are the grouping key, and a shorter string
        // throws. A header opens the batch unless the last row already shown has the same key,
        // and a new header is added each time the key changes between consecutive items.
        var lastDate = items[0].created_at.substring(0, 10)
        if (lastDate != (historyTitles.lastOrNull() as? WalletHistory)?.created_at?.substring(0, 10))
            currentItems.add(WalletHistoryHeader(lastDate))

        // Example: with the last shown row keyed A and items keyed A, A, B, no opening header is
        // added and the result is A, A, header B, B. If the last shown row was keyed Z, the result
        // starts with header A.
        for (i in dateMap.keys) {
            if (lastDate != dateMap[i]) {
                lastDate = i.created_at.substring(0, 10)
                currentItems.add(WalletHistoryHeader(lastDate))
            }
            currentItems.add(i)
        }

        // The loading dialog closes here on a non-empty page. On an empty page the caller closes
        // it instead.
        dismissLoadingDialog()

        historyTitles.addAll(currentItems)
        historyAdapter?.notifyDataSetChanged()
    }

    private fun clearHistoryTitles() {
        historyTitles.clear()
    }

    private fun bindSwitchListener() {
        // Toggling reloads page 1 with the current filter. loadFirstPage empties historyTitles
        // first, so appendHistoryItems rebuilds the adapter with the new isChecked value.
        requireView().findViewById<Switch>(R.id.swHistory).setOnCheckedChangeListener { _, isChecked ->
            loadFirstPage(statusFilter)
            requireView().findViewById<TextView>(R.id.tvSwitchLabel).setTextColor(
                ContextCompat.getColor(requireContext(), if (isChecked) R.color.colorPrimary else R.color.grey9)
            )
        }
    }

    private fun cancelRequest() {
        // Disposing this one alone would miss earlier requests, so the composite is cleared as
        // well.
        requestDisposable?.dispose()
        requestDisposables.clear()
        dismissLoadingDialog()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    private fun bindClickListeners() {
        // Copies whatever the account number view currently shows. Before loadWalletInfo
        // completes, that is the layout's own text.
        val copyAccountIntent = {
            val textView: TextView = requireView().findViewById(R.id.tvAccountNum)
            copyToClipboard(textView.text.toString())
        }

        val autoDebitAccountIntent = {
            loadAutoDebitAccounts()
        }

        val walletLimitIntent = {
            ActivityNavigator.startPage(requireContext(), WalletLimitActivity::class.java)
        }

        // The settings icon does not open settings directly. It first checks auto-debit accounts,
        // which may instead show NoAutoDebitDialog.
        requireView().findViewById<ImageView>(R.id.ivWalletSetting).setOnClickListener {
            autoDebitAccountIntent()
        }
        requireView().findViewById<ConstraintLayout>(R.id.clCopyAccount).setOnClickListener {
            copyAccountIntent()
        }
        requireView().findViewById<ImageView>(R.id.ivCopyInfo).setOnClickListener {
            SimpleTitleDialog(activity!!, "wallet.copy.title", "wallet.copy.content").show()
        }
        requireView().findViewById<TextView>(R.id.tvAccountNum).setOnClickListener { copyAccountIntent() }
        requireView().findViewById<ConstraintLayout>(R.id.clCharge).setOnClickListener {
            ActivityNavigator.startPage(requireContext(), WalletChargeMethodActivity::class.java)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clLimit).setOnClickListener { walletLimitIntent() }
    }

    private fun loadAutoDebitAccounts () {
        var accounts: ArrayList<AutoDebitAccount> = arrayListOf()
        showLoadingDialog()
        // The value is kept in onNext and acted on only at completion. Errors close the dialog and
        // show NoAutoDebitDialog, the same dialog shown when no account passes the filter.
        requestDisposable = retrofitService.getAutoDebitInfoArrayList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    result -> accounts = result
                    Logger.debug("get autodebit list : $result")
                },
                {
                    error -> dismissLoadingDialog()
                    Logger.debug("get autodebit error : $error")
                    NoAutoDebitDialog(requireContext()).show()
                },
                {
                    dismissLoadingDialog()
                    autoDebitAccounts.clear()
                    for (i in accounts) {
                        // Example: accounts with status AVAILABLE, EXPIRED and WILL_EXPIRE keep
                        // two, so WalletSettingActivity opens. With only EXPIRED accounts, none
                        // are kept and the dialog shows.
                        if (i.status_code == "AVAILABLE" || i.status_code == "WILL_EXPIRE") {
                            autoDebitAccounts.add(i)
                        }
                    }
                    if (autoDebitAccounts.isNotEmpty()) {
                        ActivityNavigator.startPage(requireContext(), WalletSettingActivity::class.java)
                    }
                    else NoAutoDebitDialog(requireContext()).show()
                }
            )
        requestDisposable?.let { requestDisposables.add(it) }
    }

    private fun loadWalletHistory (page: Int, status: String) {
        var response: List<WalletHistory>? = null
        // Shows the dialog for this page. It is closed by appendHistoryItems, by the empty-page
        // branch or by the error path.
        showLoadingDialog()
        requestDisposable = retrofitService.getWalletHistory(page, status)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    Logger.debug("get wallet history $page : $result")
                    response = result
                },
                { error ->
                    Logger.debug("get wallet history error : $error")
                    ErrorHandler.showErrorMessage(requireContext(), error)
                    dismissLoadingDialog()
                },
                {
                    // A null or empty page is treated as the end of the list and no rows are
                    // appended.
                    if (response.isNullOrEmpty()) {
                        dismissLoadingDialog()
                        endReached = true
                    } else {
                        appendHistoryItems(response!!)
                    }
                }
            )
        requestDisposable?.let { requestDisposables.add(it) }
    }

    private fun loadFirstPage (status: String) {
        var response: List<WalletHistory>? = null
        // Unlike loadWalletHistory, this shows no loading dialog. Its reset happens only on
        // completion, so after an error the current list and paging stay as they were.
        requestDisposable = retrofitService.getWalletHistory(1, status)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result ->
                    Logger.debug("get wallet history delete first : $result")
                    response = result
                },
                { error ->
                    Logger.debug("get wallet history error : $error")
                    ErrorHandler.showErrorMessage(requireContext(), error)
                },
                {
                    // Paging restarts at 1 because this call fetched page 1. The next scroll to
                    // the bottom therefore requests page 2.
                    pageIndex = 1
                    endReached = false
                    clearHistoryTitles()
                    // Notifies right away so an empty result still clears the rows on screen.
                    historyAdapter?.notifyDataSetChanged()
                    if (response.isNullOrEmpty()) {
                        return@subscribe
                    }
                    appendHistoryItems(response!!)
                }
            )
        requestDisposable?.let { requestDisposables.add(it) }
    }

    private fun setupAdapter () {
        // Detaching first lets the RecyclerView release the old adapter before the new one is set.
        requireView().findViewById<RecyclerView>(R.id.rvWalletHistory).adapter = null
        // The switch state is read once here. A later toggle reaches the adapter only through the
        // rebuild in appendHistoryItems.
        historyAdapter = WalletHistoryAdapter(historyTitles, requireActivity(), retrofitService, requireView().findViewById<Switch>(R.id.swHistory).isChecked)
        requireView().findViewById<RecyclerView>(R.id.rvWalletHistory).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvWalletHistory).adapter = historyAdapter
    }

    private fun setupSpinner (methods: ArrayList<String>) {
        val spinner = requireView().findViewById<Spinner>(R.id.spMethod)
        // The same methods list supplies statusFilter by position, so spinner entries must be the
        // status strings the history request accepts.
        spinner.adapter = WalletMethodSpinnerAdapter(requireContext(), methods)

        // Only selections made after a touch reload the history
        spinner.setOnTouchListener { _, _ ->
            spinnerTouched = true
            // Returning false leaves the touch to the spinner, so it still opens its dropdown.
            false
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (spinnerTouched) {
                    statusFilter = methods[position]
                    loadFirstPage(statusFilter)
                    // Reset so that a selection made by code, such as the first one after the
                    // adapter is set, does not trigger a reload.
                    spinnerTouched = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun applyLabels() {
        val ctx = requireContext()
        stringProvider.setText(ctx, "wallet.title", requireView().findViewById(R.id.tvTitle))
        // The label gets " : " appended so the amount in tvLimitAmount reads after it.
        stringProvider.setTextWithSuffix(ctx, "wallet.limit", requireView().findViewById(R.id.tvLimitTitle), " : ")
        stringProvider.setText(ctx, "wallet.btn.limit", requireView().findViewById(R.id.tvLimit))
        stringProvider.setText(ctx, "label.wallet.copy", requireView().findViewById(R.id.tvCopy))
    }

    private fun showWalletInfo (info: WalletInfo) {
        requireView().findViewById<TextView>(R.id.tvAccountNum).text = info.wallet_account_num
        requireView().findViewById<TextView>(R.id.tvBalance).text = "${TextFormatter.formatAmountInput(info.balance.toString())} KRW"
        requireView().findViewById<TextView>(R.id.tvLimitAmount).text = "${TextFormatter.formatAmountInput(info.max.toString())} KRW"
        // The limit row is hidden once max reaches 2000000. For example, max 1500000 shows it and
        // max 2000000 hides it.
        requireView().findViewById<ConstraintLayout>(R.id.clLimit).visibility = if (info.max >= 2000000) View.GONE else View.VISIBLE
    }

    private fun showLoadingDialog() {
        Logger.debug("show dialog")
        // One dialog instance is created lazily and reused, so dismissLoadingDialog always closes
        // the same one.
        if (loadingDialog != null) {
            loadingDialog!!.show()
        } else {
            loadingDialog = LoadingDialog(requireContext(), R.style.DialogTransparent)
            loadingDialog!!.show()
        }
    }

    private fun loadWalletMethods () {
        // Starts as an empty list, so a completion with no value builds a spinner with no entries.
        var response: ArrayList<String>? = ArrayList()

        requestDisposable = retrofitService.getWalletHistoryMethod()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result -> response = result; Logger.debug("get methods : $result") },
                { error -> Logger.debug("get methods error : $error"); ErrorHandler.showErrorMessage(requireContext(), error) },
                { setupSpinner(response!!) }
            )
        requestDisposable?.let { requestDisposables.add(it) }
    }

    private fun loadWalletInfo () {
        var response: WalletInfo? = null

        requestDisposable = retrofitService.getWalletInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { result -> response = result; Logger.debug("get wallet info : $result") },
                { error -> Logger.debug("get wallet info fail : $error"); ErrorHandler.showErrorMessage(requireContext(), error) },
                { showWalletInfo(response!!) }
            )
        requestDisposable?.let { requestDisposables.add(it) }
    }

    private fun initializeScreen() {
        // This runs on every onResume, so returning to the screen reloads page 1 and rebinds
        // everything. onViewCreated has already bound clicks and labels once.
        pageIndex = 1
        endReached = false
        statusFilter = "ALL"

        clearHistoryTitles()
        bindClickListeners()
        applyLabels()
        loadWalletHistory(pageIndex, statusFilter)
        loadWalletInfo()
        loadWalletMethods()
        bindSwitchListener()

        val scrollView = requireView().findViewById<NestedScrollView>(R.id.svWalletHistory)
        // Load the next page once the scroll view reaches its bottom
        scrollListener?.let { scrollView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        scrollListener = ViewTreeObserver.OnScrollChangedListener {
            // The last child is the content inside the scroll view. Its bottom minus the visible
            // bottom edge gives the remaining scroll distance.
            val view = scrollView.getChildAt(scrollView.childCount - 1)
            val diff = view.bottom - (scrollView.height + scrollView.scrollY)
            // Example: child bottom 1800, height 1000 and scrollY 800 give diff 0, which asks for
            // the next page. At scrollY 790, diff is 10 and nothing loads. pageIndex advances on
            // every bottom hit, but a request goes out only while endReached is false.
            if (diff == 0) {
                pageIndex++
                if (!endReached)
                    loadWalletHistory(pageIndex, statusFilter)
            }
        }
        scrollView?.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels every pending request so no callback calls requireView or requireContext after
        // the view is gone.
        cancelRequest()
    }

    override fun onDetach() {
        super.onDetach()
        // Resets the list and page so a later attach starts empty from page 1.
        clearHistoryTitles()
        pageIndex = 1
    }

    override fun onResume() {
        super.onResume()
        initializeScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.bindClickListeners()
        this.applyLabels()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_wallet_history, container, false)
    }
}
