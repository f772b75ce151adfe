/*
 * Loads the wallet's history, history methods, auto-debit accounts and wallet info through
 * RetrofitService and passes the results to the view or the history list. Every request runs on
 * the io scheduler, is delivered on the main thread, keeps its value in onNext and acts in
 * onComplete, so an error shows a message and the completion step does not run. History pages are
 * merged into one list, historyItems, with a date header before each run of rows that share a
 * date; that list is shared by reference with a WalletHistoryAdapter. onResult must have stored
 * the recycler before any history arrives, because historyRecycler is lateinit. Each request
 * overwrites the single disposable field.
 */
package com.welrania.coinshot.view.wallet

import android.app.Activity
import android.os.Handler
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
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog as LoadingDialogManager
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.wallet.charge.method.NoAutoDebitDialog
import com.welrania.coinshot.view.wallet.setting.WalletSettingActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WalletPresenterImpl(private val context: Activity, private var view: WalletView, private val service: RetrofitService) : WalletPresenter {

    /**
     * Only the subscription started last is kept, so dispose cancels that one alone.
     */
    private var disposable: Disposable? = null


    private lateinit var historyRecycler: RecyclerView
    private var historyAdapter: WalletHistoryAdapter? = null
    /**
     * Shared with the adapter by reference, so every change must be followed by a notify call on
     * historyAdapter.
     */
    private val historyItems = ArrayList<WalletHistoryTitle>()
    private val autoDebitAccounts = ArrayList<AutoDebitAccount>()

    init {
        // Registers this presenter with the view; the view later calls onResult, which supplies
        // the recycler.
        view.onItem(this)
    }

    override fun onResult(view: WalletView) {
        this.view = view
        view.onStart2()
        historyRecycler = view.getHistoryRecycler()
    }

    /** 월렛 충전 및 사용내역 리스팅 */
    override fun fetchHistory(walletHistoryMethod: String, isBalanceVisible: Boolean) {
        var list: List<WalletHistory>? = null

        // Always asks for page 1; completion replaces the whole list rather than appending to it.
        disposable = service.getWalletHistory(1, walletHistoryMethod).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                {
                    Logger.log("get wallet history delete first : $it")
                    list = it

                },
                {
                    Logger.log("get wallet history error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                },
                {

                    Logger.log("isBalanceVisible : $isBalanceVisible")
                    clearHistory()
                    // Refreshes the adapter even when the new result is empty, so that the list
                    // ends up blank.
                    historyAdapter?.notifyDataSetChanged()
                    list?.let {
                        if(it.isNotEmpty()) {
                            groupHistoryByDate(it, isBalanceVisible)
                        }

                    }

                })
    }

    override fun fetchHistoryPage(page: Int, walletHistoryMethod: String, isBalanceVisible: Boolean) {
        var list: List<WalletHistory>? = null

        // Unlike fetchHistory, completion appends the page to the current items without clearing
        // them first.
        disposable = service.getWalletHistory(page, walletHistoryMethod).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                {
                    Logger.log("get wallet history $page : $it")
                    list = it

                },
                {
                    Logger.log("get wallet history error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                },
                {
                    list?.let {
                        if(it.isNotEmpty()) {
                            groupHistoryByDate(it, isBalanceVisible)
                        }
                    }
                })
    }

    /** 월렛 충전 및 사용내역 타입 가져오기 */
    override fun fetchHistoryMethods() {
        var methodList = ArrayList<String>()
        disposable = service.getWalletHistoryMethod().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                {
                    Logger.log("get methods : $it")
                    methodList = it

                },
                {
                    Logger.log("get methods error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                },
                {

                    // Runs even when no value arrived, in which case the view receives the empty
                    // initial list.
                    view.showHistoryMethods(methodList)
                })
    }

    override fun dispose() {
        disposable?.dispose()

    }

    override fun clearHistory() {
        Logger.log("delete list")
        // The count is read before clear, since afterward the size is 0; with 12 items this calls
        // notifyItemRangeRemoved(0, 12).
        val removed = historyItems.size
        historyItems.clear()
        historyAdapter?.notifyItemRangeRemoved(0, removed)
    }

    override fun fetchAutoDebitList() {

        var autoDebitArray = ArrayList<AutoDebitAccount>()
        // The loading dialog is dismissed in both the error path and the completion path.
        LoadingDialogManager.showDialog(context)
        disposable = service.getAutoDebitInfoArrayList().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
            autoDebitArray = it
            Logger.log("get autodebit list : $it")
        }, {
            LoadingDialogManager.dismissDialog()
            Logger.log("get autodebit error : $it")
            val dialog = NoAutoDebitDialog(context)
            dialog.show()
        }, {
            LoadingDialogManager.dismissDialog()
            autoDebitAccounts.clear()
            for (acct in autoDebitArray) {
                // Only accounts whose status is AVAILABLE or WILL_EXPIRE count; if none remain,
                // the same NoAutoDebitDialog as on error is shown instead of opening the settings
                // screen.
                if (acct.status_code == "AVAILABLE" ||
                        acct.status_code == "WILL_EXPIRE") {
                    autoDebitAccounts.add(acct)
                }
            }
            if (autoDebitAccounts.isNotEmpty()) {
                ActivityNavigator.startPage(context, WalletSettingActivity::class.java)
            } else {
                val dialog = NoAutoDebitDialog(context)
                dialog.show()
            }
        })
    }

    /** 월렛 정보 가져오기 */
    override fun getWalletInfo() {
        // 월렛 정보 확인
        var info: WalletInfo? = null
        disposable = service.getWalletInfo().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
            Logger.log("get wallet info : $it")
            info = it

        }, {
            Logger.log("get wallet info fail : $it")
            ErrorHandler.showErrorMessage(context, it)
        }, {
            // Requires getWalletInfo to emit a value before completing, otherwise info!! throws.
            view.showWalletInfo(info!!)
        })
    }

    /** 월렛 리사이클러뷰 및 adapter 세팅 */
    private fun setupHistoryRecycler(isBalanceVisible: Boolean) {
        // Runs only when historyItems is empty, which is the first page after a clear, so a new
        // adapter picks up the current isBalanceVisible.
        historyRecycler.adapter = null
        historyAdapter = WalletHistoryAdapter(historyItems, context, service, isBalanceVisible)
        historyRecycler.layoutManager = LinearLayoutManager(context)
        historyRecycler.adapter = historyAdapter

    }

    /**
     * 월렛 거래내역 날짜별로 세팅
     */
    private fun groupHistoryByDate(list: List<WalletHistory>, isBalanceVisible: Boolean) {
        if (list.isNotEmpty()) {
            // This local map hides the service field; it keeps the list order and maps each entry
            // to the first 10 characters of its created_at, while entries that are equal under
            // WalletHistory's equals collapse into one key.
            val service = LinkedHashMap<WalletHistory, String>()
            list.forEachIndexed { index, history ->
                service[history] = list[index].created_at.substring(0, 10)
            }
            if (historyItems.isEmpty()) {
                setupHistoryRecycler(isBalanceVisible)
            }
            // A header for the first entry's date is always added, and after that a new header is
            // added whenever the date changes; dates A, A, B give header A, row, row, header B,
            // row.
            var date = list[0].created_at.substring(0, 10)
            val header = WalletHistoryHeader(date)

            historyItems.add(header)

            for (key in service.keys) {
                if (date != service[key]!!) {
                    date = key.created_at.substring(0, 10)
                    val head = WalletHistoryHeader(date)
                    historyItems.add(head)
                }

                historyItems.add(key)
            }

            historyAdapter?.notifyDataSetChanged()
            // Shows a LoadingDialog and closes it after 300 ms if it is still open.
            showLoadingDialog()
        }
    }

    /** 로딩창 세팅 */
    private fun showLoadingDialog() {
        // Handler() binds to the looper of the calling thread, which is the main thread here,
        // because grouping runs in an onComplete step that is observed on the main thread.
        val handler = Handler()
        val dialog = LoadingDialog(context, R.style.DialogTransparent)
        dialog.show()
        handler.postDelayed({
            if (dialog.isShowing)
                dialog.dismiss()
        }, 300)
    }

}
