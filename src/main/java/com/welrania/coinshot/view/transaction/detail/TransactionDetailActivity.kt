/*
 * Shows one account's state in one of two modes, chosen by the "type" intent extra: a
 * current-balance panel or a date-grouped transaction history. Both modes read a parcelable
 * TransactionCheck from the "result" extra. The history is grouped into header rows by
 * buildHeaderList and shown through HistoryAdapter. The deposit, withdrawal and all radio buttons
 * refilter the kept historyResults and submit a newly grouped list. The order of calls is fixed:
 * onCreate builds the presenter, which registers itself through onItem; each onResume calls
 * presenter.onResult, which calls back onStart2 to wire the listeners, labels and navigation
 * header.
 */
package com.welrania.coinshot.view.transaction.detail

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.TransactionCheck
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.koin.android.ext.android.inject

class TransactionDetailActivity : AppCompatActivity(),
    TransactionDetailView {

    private val retrofitService: RetrofitService by inject()

    /**
     * Assigned while onCreate runs, before onResume and onDestroy use it, so the lateinit access
     * cannot come too early.
     */
    lateinit var presenter: TransactionDetailPresenter

    /**
     * Stays null in balance mode, which turns the radio filtering into a no-op there.
     */
    private var adapter: HistoryAdapter? = null
    /**
     * The unfiltered history, kept so that each filter starts again from the full list and not
     * from the previous filter's result.
     */
    private var historyResults: ArrayList<TransactionCheck.CheckHistory.HistoryResult> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_detail)
        // The presenter's init block already calls onItem(this). The outer onItem call assigns the
        // same instance a second time.
        onItem(TransactionDetailPresenterImpl(this, this))
        // Paired with TokenManager.disposeRefresh in onDestroy.
        TokenManager.refreshIfExpired(retrofitService, this)

        // A missing extra falls back to history. Any other value selects neither mode, so the
        // panels keep their layout-defined visibility.
        val checkType = intent.getStringExtra("type") ?: "history"

        if (checkType == "balance") {
            showBalance()
        } else if (checkType == "history") {
            showHistory()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Runs on every resume through the presenter, so the listeners, labels and navigation header
     * are set up again each time.
     */
    override fun onStart2() {
        setupListeners()
        showAliasAndAccount()
        bindRadioLabels()
        val navView: NavigationView = findViewById(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
        // Checks radioAll last, after the listeners exist. If this changes its checked state, the
        // listener runs filterHistory("all").
        findViewById<RadioButton>(R.id.radioAll).isChecked = true //전체선택
    }

    private val labels = MessageLoader

    private fun bindRadioLabels() {
        labels.setMessage(this, "label.all", findViewById<RadioButton>(R.id.radioAll));   //전체
        labels.setMessage(this, "label.deposit", findViewById<RadioButton>(R.id.radioDeposit));      //입금
        labels.setMessage(this, "label.withdrawal", findViewById<RadioButton>(R.id.radioWithdrawal));   //출금
    }

    /**
     * The presenter calls this hook to inject itself into the view.
     */
    override fun onItem(presenter: TransactionDetailPresenter) {
        this.presenter = presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
        TokenManager.disposeRefresh()
    }

    /**
     * An open end-side drawer takes the back press first. The activity finishes only when the
     * drawer is closed.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerTransactionDetail)
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Groups consecutive items under a header for each run of equal dates. For example, A(d1),
     * B(d1), C(d2) becomes [Header(d1), A, B, Header(d2), C]. Only neighbouring items are grouped,
     * so a date that appears again later gets a second header, which means the input should
     * already be ordered by date. An empty input gives an empty list.
     */
    private fun buildHeaderList(list: ArrayList<TransactionCheck.CheckHistory.HistoryResult>): ArrayList<TransactionCheck.CheckHistory.HistoryTitle> {
        val newList = arrayListOf<TransactionCheck.CheckHistory.HistoryTitle>()
        if (list.isNotEmpty()) {
            // A LinkedHashMap keeps the input order. Because items are the keys, items that
            // compare equal collapse into a single row.
            val titleMap: MutableMap<TransactionCheck.CheckHistory.HistoryResult, String?> =
                LinkedHashMap()
            list.forEach {
                titleMap[it] = it.date
            }
            Logger.debug("list size : " + list.size)
            var compare: String = list[0].date.toString()
            newList.add(TransactionCheck.CheckHistory.HistoryHeader(compare))
            for (item in titleMap.keys) {
                if (compare == titleMap[item]) {
                    newList.add(item)
                    Logger.debug("add newList : " + item)
                } else {
                    // A null date becomes "" as the comparison key.
                    compare = item.date ?: ""
                    newList.add(TransactionCheck.CheckHistory.HistoryHeader(item.date))
                    newList.add(item)
                }
            }
            Logger.debug("newList size : " + newList.size)
        }
        return newList
    }

    private fun showAliasAndAccount() {
        findViewById<TextView>(R.id.aliasText).text = intent.getStringExtra("alias")
        findViewById<TextView>(R.id.accountText).text = intent.getStringExtra("account")
    }

    /**
     * Shows only the balance panel and hides the filters and the list. The balance is written only
     * when balance.result is non-null.
     */
    private fun showBalance() {
        findViewById<ConstraintLayout>(R.id.balanceLayout).visibility = View.VISIBLE
        findViewById<RadioGroup>(R.id.radioGroup).visibility = View.GONE
        findViewById<RecyclerView>(R.id.historyList).visibility = View.GONE

        val result = intent.getParcelableExtra<TransactionCheck>("result")

        result?.balance?.result?.run {
            this.toLong()
            findViewById<TextView>(R.id.balanceText).text = TextFormatter.formatAmountInput(result.balance.result.toString()) + " KRW"
        }

        // The date and time shown come from the device clock at the moment the screen opens, not
        // from the result data.
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.KOREA)
        val timeFormat = SimpleDateFormat("HH:mm", Locale.KOREA)

        val currentDate = dateFormat.format(calendar.time)
        val currentTime = timeFormat.format(calendar.time)

        findViewById<TextView>(R.id.dateText).text = currentDate
        findViewById<TextView>(R.id.timeText).text = currentTime


    }

    /**
     * Shows the filters and the list. The balance text comes from the first history entry, so it
     * depends on the order the server returns.
     */
    private fun showHistory() {
        findViewById<ConstraintLayout>(R.id.balanceLayout).visibility = View.GONE
        findViewById<RadioGroup>(R.id.radioGroup).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.historyList).visibility = View.VISIBLE
        val result = intent.getParcelableExtra<TransactionCheck>("result")

        if (result?.history?.result.isNullOrEmpty()) {
            // 거래 내역이 비어 있을 경우: 아무 것도 표시하지 않음
            return
        }

        // 거래 내역이 있는 경우, 첫 번째 항목의 balance 값을 표시
        findViewById<TextView>(R.id.balanceText).text =
            TextFormatter.formatAmountInput((result?.history?.result?.get(0)?.balance ?: "").toString()) +
                    " KRW"

        result?.let {
            it.history?.result?.let { it1 ->
                historyResults = it1
                val newList = buildHeaderList(it1) // 헤더가 포함된 리스트
                // A new adapter is created each time this runs, which happens once per onCreate.
                // The filters reuse it afterwards.
                findViewById<RecyclerView>(R.id.historyList).layoutManager =
                    LinearLayoutManager(this)
                adapter = HistoryAdapter()
                findViewById<RecyclerView>(R.id.historyList).adapter = adapter

                // Adapter에 새로운 리스트 제출
                adapter?.submitList(newList)
            }
        }
    }

    /**
     * Each listener filters only when its button becomes checked, which avoids a second filter
     * pass from the button that gets unchecked.
     */
    private fun setupListeners() {
        // Adds the underline flag to the existing paint flags without clearing the others.
        findViewById<TextView>(R.id.underlinedText).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }


        findViewById<RadioButton>(R.id.radioDeposit).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterHistory("입금")
            }
        }

        findViewById<RadioButton>(R.id.radioWithdrawal).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterHistory("출금")
            }
        }

        findViewById<RadioButton>(R.id.radioAll).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterHistory("all")
            }
        }
    }

    /**
     * Filters by exact match on the item type string. For example, with the types [deposit,
     * withdrawal, deposit] and a deposit filter, two items are kept and then grouped by date
     * again.
     */
    private fun filterHistory(type: String) {
        var filteredList = arrayListOf<TransactionCheck.CheckHistory.HistoryResult>()

        if (type != "all") {
            for (item in historyResults) {
                if (item.type == type) {
                    filteredList.add(item)
                }
            }
        } else {
            // "all" reuses the stored list itself instead of copying it.
            filteredList = historyResults
        }

        // 필터링된 리스트를 다시 포맷팅하여 어댑터에 제출
        val newList = buildHeaderList(filteredList)
        // The ListAdapter diff compares the new grouped list with the one currently shown.
        adapter?.submitList(newList)
    }

}
