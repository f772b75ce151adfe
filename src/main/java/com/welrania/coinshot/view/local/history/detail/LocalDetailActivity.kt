/*
 * Shows the detail of one domestic transfer record, picked by the "seq" long extra of the
 * launching intent. onCreate inflates the layout, builds a LocalDetailPresenter and stores it via
 * onItem, so every later call can rely on presenter. Once onStart2 runs, it wires clicks and
 * labels and asks the presenter to load the record. The result comes back through
 * showTransactionDetail. onResume hands the view to the presenter again, and onDestroy releases
 * it.
 */
package com.welrania.coinshot.view.local.history.detail

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.DomesticTransactionDetail
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import org.koin.android.ext.android.inject

class LocalDetailActivity : AppCompatActivity(), LocalDetailView {

    /**
     * Set only through onItem, which onCreate calls. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: LocalDetailPresenter2

    private val retrofitService: RetrofitService by inject()

    private val messageLoader = MessageLoader

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(::finishOnClick)
        findViewById<ConstraintLayout>(R.id.clCancel).setOnClickListener(::cancelOnClick)
    }

    private fun finishOnClick(view: View) {
        finish()
    }
    private fun cancelOnClick(view: View) {

        // Uses the same "seq" extra as loadDetail, which falls back to 0 when the intent lacks it.
        presenter.requestStoragePermission(this, intent.getLongExtra("seq", 0L))

    }

    private fun bindLabels() {
        messageLoader.setMessage(this, "label.paymentDetails", findViewById(R.id.tvTopTitle))

        messageLoader.setMessage(this, "domestic.transfer.recipient", findViewById(R.id.tvRecipient))
        messageLoader.appendMessage(this, "label.name", findViewById(R.id.tvNameTitle), " : ")
        messageLoader.appendMessage(this, "label.bankName", findViewById(R.id.tvBankTitle), " : ")
        messageLoader.appendMessage(this, "domestic.transfer.accountNumber", findViewById(R.id.tvNumberTitle), " : ")

        messageLoader.setMessage(this, "transfer.label.sendingMoney", findViewById(R.id.tvSendingTitle))

        messageLoader.setMessage(this, "label.fee",findViewById(R.id.tvFeeTitle))

        messageLoader.setMessage(this, "label.total", findViewById(R.id.tvTotalTitle))

        messageLoader.setMessage(this, "label.memo", findViewById(R.id.tvMemoTitle))

        messageLoader.setMessage(this, "international.transfer.history.pdf", findViewById(R.id.tvCancel))
    }

    override fun onStart2() {

        bindClickListeners()
        bindLabels()

        // Nothing is drawn here. The loaded record arrives later through showTransactionDetail.
        presenter.loadDetail(intent.getLongExtra("seq", 0L))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_history_detail)
        // The activity is passed twice, once as the Activity and once as the LocalDetailView,
        // together with the injected service.
        this.onItem(LocalDetailPresenter(this, this, retrofitService))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the presenter is released last.
        presenter.release()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate.
        presenter.onResult(this)
    }

    override fun showTransactionDetail(item: DomesticTransactionDetail) {

        // The memo title and box appear only for a non-null, non-empty alias. Otherwise both are
        // hidden, so a reused view never shows a stale memo.
        if(item.alias!= null && item.alias !=""){
            findViewById<TextView>(R.id.tvMemoTitle).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clMemo).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tvMemo).text = item.alias
        }else{
            findViewById<TextView>(R.id.tvMemoTitle).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clMemo).visibility = View.GONE
        }


        // Keeps characters 0 to 9, replaces index 10 with a space and keeps characters 11 to 15. A
        // shorter update_dt throws StringIndexOutOfBoundsException.
        findViewById<TextView>(R.id.tvDate).text = item.update_dt.substring(0,10)+" "+item.update_dt.substring(11,16)

        // A name containing "bank.kr" is treated as a message key and resolved by MessageLoader.
        // Any other name is shown as received.
        if(item.withdraw.bank_name.contains("bank.kr"))
            messageLoader.setMessage(this, item.withdraw.bank_name, findViewById<TextView>(R.id.tvMyBank))
        else
            findViewById<TextView>(R.id.tvMyBank).text = item.withdraw.bank_name

        findViewById<TextView>(R.id.tvMyAccountNumber).text = item.withdraw.account_number

        // Each amount goes through toString, then formatAmountInput, and gets a " KRW" suffix. The
        // fee and total below are built the same way.
        findViewById<TextView>(R.id.tvSending).text =
                TextFormatter.formatAmountInput(item.amount.toString())+" KRW"

        findViewById<TextView>(R.id.tvFee).text =
                TextFormatter.formatAmountInput(item.fee.toString())+" KRW"

        // The total comes from deposit_amount. It is not computed here from amount plus fee.
        findViewById<TextView>(R.id.tvTotal).text =
                TextFormatter.formatAmountInput(item.deposit_amount.toString())+" KRW"

        findViewById<TextView>(R.id.tvName).text = item.deposit.account_name

        // The check tests the deposit bank name, and it decides how the deposit bank name is
        // shown.
        if(item.deposit.bank_name.contains("bank.kr"))
            messageLoader.setMessage(this, item.deposit.bank_name, findViewById<TextView>(R.id.tvBank))
        else
            findViewById<TextView>(R.id.tvBank).text = item.deposit.bank_name

        findViewById<TextView>(R.id.tvNumber).text = item.deposit.account_number

        val status             = item.status

        // The status text is looked up under a key built from the raw status, e.g. COMPLETE gives
        // "domestic.status.COMPLETE".
        messageLoader.setMessage(this, "domestic.status.$status", findViewById<TextView>(R.id.tvPaymentState))

        // Only COMPLETE makes the cancel row visible. This method never hides it again.
        when(status){
            "COMPLETE" ->{
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(ContextCompat.getColor(this@LocalDetailActivity, R.color.colorPrimary))
                findViewById<ConstraintLayout>(R.id.clCancel).visibility = View.VISIBLE

            }
            "CONFIRMED" ->{
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(ContextCompat.getColor(this@LocalDetailActivity, R.color.blue_code))
            }
            else ->{
                findViewById<TextView>(R.id.tvPaymentState).setTextColor(ContextCompat.getColor(this@LocalDetailActivity, R.color.grey9))
            }
        }


    }

    /**
     * Called from onCreate with the freshly built presenter.
     */
    override fun onItem(newPresenter: LocalDetailPresenter2) {
        presenter = newPresenter
    }
}
