/*
 * Shows the detail screen for one international transfer. onStart2 reads the transaction seq from
 * the intent and asks the presenter to load it. The loaded record arrives in showDetail, which
 * fills every field; before that, applyCategory picks the status colour, which action buttons are
 * visible and what they do. The clCancel button is shared by several states: setClickListeners
 * routes its tap by statusCode, while the completed and failed states install their own listeners
 * over it, so the listener set last decides what a tap does. Edit, refund and PDF actions go
 * through the presenter, and the edit path answers through showRecipient.
 */
package com.welrania.coinshot.view.international.history.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welrania.coinshot.R
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.SimpleTitleDialog
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.international.history.detail.aml.InternationalHistoryDetailAmlActivity
import com.welrania.coinshot.view.international.history.detail.changename.ChangeNameActivity
import com.welrania.coinshot.view.international.history.detail.edit.EditRecipientActivity
import com.welrania.coinshot.view.international.history.detail.refund.InternationalRefundMethodActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.main.SupportNewActivity
import org.koin.android.ext.android.inject

/**
 * Implements InternationalHistoryDetailView so the presenter can hand results back through
 * showDetail, showRecipient and onItem. Views are looked up with findViewById each time they are
 * used, not kept in fields.
 */
class InternationalHistoryDetailActivity : AppCompatActivity(),
    InternationalHistoryDetailView {

    companion object {
        /**
         * Holds at most one activity. onCreate overwrites it with the newest instance and
         * onDestroy clears it.
         */
        private var instance : InternationalHistoryDetailActivity? = null

        fun getInstance() = instance
    }

    /**
     * Stays 0 until onStart2 reads the "seq" extra. The same value goes to the cancel dialog and
     * to the AML, refund, PDF and recipient-edit paths.
     */
    private var transactionSeq: Int = 0
    /**
     * Null until showDetail runs. The refund and edit handlers use history?.let, so taps before
     * the data arrives do nothing.
     */
    private var history : InternationalHistory? = null

    /**
     * Koin's inject() is lazy, so the service is resolved on first access, which is the presenter
     * construction in onCreate.
     */
    private val retrofitService: RetrofitService by inject()
    private val localizer = MessageLoader

    lateinit var presenter: InternationalHistoryDetailPresenter
    /**
     * Lets the presenter be replaced from outside. A call here overrides the one onCreate built,
     * and every later presenter call goes to the new object.
     */
    override fun onItem(item: InternationalHistoryDetailPresenter) { presenter = item }
    // "0" = cancellable, "10" = AML check pending
    private var statusCode : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_history_detail)
        presenter = InternationalHistoryDetailPresenterImpl(this, this, retrofitService)
        // Refreshes the auth token only when it has expired. The matching
        // TokenManager.disposeRefresh call is in onDestroy.
        TokenManager.refreshIfExpired(retrofitService, this)

        // getInstance returns the most recently created instance until it is destroyed.
        InternationalHistoryDetailActivity.instance = this
    }

    override fun onStart2() {
        // A missing extra yields 0, which is still sent to loadDetail.
        transactionSeq = intent.getIntExtra("seq", 0)
        presenter.loadDetail(transactionSeq)
        // The clCancel listener reads statusCode when tapped, not now, so it can be registered
        // before the detail arrives.
        setClickListeners()

        // A CustomTarget is used because the target is a ConstraintLayout background, not an
        // ImageView. The drawable is applied when Glide has it ready.
        Glide.with(this)
            .load(R.drawable.convenience_receipt_back)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    findViewById<ConstraintLayout>(R.id.clReceipt).background = resource
                }
                // Nothing to release here: the layout keeps whatever background was last set.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    private fun setClickListeners(){
        findViewById<ConstraintLayout>(R.id.clCancel).setOnClickListener {
            // Status 0 opens the cancel dialog in place, and 10 opens the AML screen with the same
            // seq. Any other value makes the tap a no-op.
            if(statusCode == "0") {
                val dialog = CancelTransactionDialog(retrofitService, this, transactionSeq)
                dialog.show()
            }else if(statusCode == "10"){
                val intent = Intent(this, InternationalHistoryDetailAmlActivity::class.java)
                intent.putExtra("seq", transactionSeq)
                startActivity(intent)
            }
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btnSupport).setOnClickListener {
            ActivityNavigator.startPage(this, SupportNewActivity::class.java)
        }

        findViewById<Button>(R.id.btnHome).setOnClickListener {
            // Opens the React main page with an empty parameter map.
            ReactPageState.launch(this, ReactPage.Main, LinkedHashMap())
        }
    }

    override fun showDetail (history : InternationalHistory){
        this.history = history

        // Runs first so the category-driven visibility and statusCode are in place before fields
        // are filled. The later blocks set texts and colours but do not change the visibility of
        // the deposit-account views hidden here.
        applyCategory(history.category)
        applyLabels()

        findViewById<TextView>(R.id.tvSerial).text = history.seq.toString()
        // Takes characters 0 to 9 of create_dt, then characters 11 to 15, skipping the separator
        // at index 10. For a 19-character timestamp this gives the date part, a space and
        // hours:minutes.
        findViewById<TextView>(R.id.tvCreateDate).text = "${history.create_dt?.substring(0, 10)} ${history.create_dt?.substring(11, 16)}"

        findViewById<TextView>(R.id.tvSendingCurrency).text = history.sending_currency
        findViewById<TextView>(R.id.tvSendingAmount).text = TextFormatter.formatAmountInput(history.sending_amount.toString())

        // A null message hides the whole discount row. Otherwise the discount is shown negated: a
        // from_fee_discount of 1000 becomes "-", the formatted 1000 and " KRW".
        if(history.from_fee_message == null){
            findViewById<ConstraintLayout>(R.id.clFeeDiscount).isVisible = false
        }else{
            findViewById<ConstraintLayout>(R.id.clFeeDiscount).isVisible = true
            findViewById<TextView>(R.id.tvFeeDiscountMessage).text = history.from_fee_message
            findViewById<TextView>(R.id.tvFeeDiscount).text = "-"+TextFormatter.formatAmountInput(history.from_fee_discount.toString()) + " KRW"
        }

        // from_fee_origin is preferred, and from_fee is used only when it is null. An included fee
        // is shown without a sign. An excluded fee gets a "+ " prefix, and for uz or ru its title
        // switches to the service-fee label.
        if(history.fee_included){
            localizer.setMessage(this, "label.inclusiveOfCoinshotFee", findViewById<TextView>(R.id.tvFeeTitle))
            findViewById<TextView>(R.id.tvFee).text = TextFormatter.formatAmountInput(history.from_fee_origin?.toString() ?: history.from_fee.toString()) + " KRW"
        }else{
            val languageCode = PreferenceKey.LANGUAGE_CODE.getString(this)
            if(languageCode == "uz" || languageCode == "ru"){
                localizer.setMessage(this, "label.serviceFee", findViewById<TextView>(R.id.tvFeeTitle))
            }else{
                localizer.setMessage(this, "label.inclusiveOfCoinshotFee", findViewById<TextView>(R.id.tvFeeTitle))
            }
            findViewById<TextView>(R.id.tvFee).text = "+ " + TextFormatter.formatAmountInput(history.from_fee_origin?.toString() ?: history.from_fee.toString()) + " KRW"
        }

        findViewById<TextView>(R.id.tvReceivingCurrency).text = history.receiving_currency
        findViewById<TextView>(R.id.tvReceivingAmount).text = TextFormatter.formatAmountInput(history.receiving_amount.toString())

        // Flag drawable of the receiving country
        val flagMap = TranslationLoader.getFlagResources()
        // 0 means no flag was found. The loop keeps the value for the key equal to
        // receiving_country, and since map keys are distinct, at most one key can match.
        var imageId: Int? = 0
        for (key in flagMap.keys) {
            if (history.receiving_country == key) {
                imageId = flagMap.get(key)
            }
        }
        // Skipped when no key matched, so the ImageView keeps its layout image.
        if(imageId != 0) {
            Glide.with(this)
                .load(ResourcesCompat.getDrawable(resources, imageId!!, null))
                .into(findViewById<ImageView>(R.id.ivFlag));
        }

        // The deposit amount can be written up to three times in a row: from deposit_amount, then
        // from deposit.amount, then from the payment amount with its own currency once deposit_dt
        // is set. The last write that applies is the one shown.
        if(history.deposit_amount != null){
            findViewById<TextView>(R.id.tvDepositAmount).text = TextFormatter.formatAmountInput(history.deposit_amount.toString()) + " KRW"
        }

        history.deposit?.let {
            localizer.setMessage(this, it.bank_name, findViewById<TextView>(R.id.tvDepositAccountBank))
            findViewById<TextView>(R.id.tvDepositAccountNumber).text = it.account_number
            findViewById<TextView>(R.id.tvAccountHolder).text = it.account_name
            findViewById<TextView>(R.id.tvDepositAmount).text = TextFormatter.formatAmountInput(it.amount.toString()) + " KRW"
            // expire_dt keeps characters 11 to 18, so seconds appear here, unlike the creation
            // time's 11 to 15.
            findViewById<TextView>(R.id.tvExpire).text = "${history.expire_dt?.substring(0, 10)} ${history.expire_dt?.substring(11, 19)}"

            // Underlined and coloured like a link, because tapping the number or the bank copies
            // both.
            findViewById<TextView>(R.id.tvDepositAccountNumber).setTextColor(ContextCompat.getColor(this, R.color.blue_code))
            findViewById<TextView>(R.id.tvDepositAccountNumber).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }

            // Reads back the displayed texts, so the copied bank is the localized name that
            // setMessage produced, not the raw bank_name.
            findViewById<TextView>(R.id.tvDepositAccountNumber).setOnClickListener {
                copyAccountToClipboard(
                    findViewById<TextView>(R.id.tvDepositAccountBank).text.toString(),
                    findViewById<TextView>(R.id.tvDepositAccountNumber).text.toString()
                )
            }

            findViewById<TextView>(R.id.tvDepositAccountBank).setOnClickListener {
                copyAccountToClipboard(
                    findViewById<TextView>(R.id.tvDepositAccountBank).text.toString(),
                    findViewById<TextView>(R.id.tvDepositAccountNumber).text.toString()
                )
            }
        }

        // method is a message key resolved by the localizer. When deposit_dt exists, the method
        // text is greyed and tvExpire shows the deposit time, overriding the expiry set from
        // deposit above.
        history.payment?.let {
            localizer.setMessage(this, it.method, findViewById<TextView>(R.id.tvMethod))
            it.deposit_dt?.let {dateTime->
                findViewById<TextView>(R.id.tvMethod).setTextColor(ContextCompat.getColor(this, R.color.grey3))
                findViewById<TextView>(R.id.tvDepositAmount).text = TextFormatter.formatAmountInput(it.amount.toString()) + " " + it.currency
                findViewById<TextView>(R.id.tvExpire).text = dateTime.substring(0, 10) +" " + dateTime.substring(11, 19)
            }
        }

        // The == true check makes a null flag count as false. The link passes history.seq, not the
        // transactionSeq read from the intent.
        if(history.change_name_available == true){
            findViewById<TextView>(R.id.tvEditName).isVisible = true
            findViewById<TextView>(R.id.tvEditName).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
            findViewById<TextView>(R.id.tvEditName).setOnClickListener {
                val intent = Intent(this, ChangeNameActivity::class.java)
                intent.putExtra("seq", history.seq)
                startActivity(intent)
            }
        }

        findViewById<TextView>(R.id.tvName).text = history.recipient_name

        history.invoice?.let {
            findViewById<TextView>(R.id.tvBank).text = it.bank_name
            // Each listed type maps straight to a key, e.g. "EWALLET" becomes
            // "transfer.label.ewallet". Any other type falls back to a bank label, which has its
            // own key for uz.
            when(it.transfer_type){
                "CORPORATE_ACCOUNT", "MOBILE", "PICKUP", "ELECTRICITY", "EWALLET", "UNIONPAYCARD", "WU", "GAS", "INTERNET" -> localizer.setMessage(this, "transfer.label.${it.transfer_type.lowercase()}", findViewById<TextView>(R.id.tvBankTitle))
                else -> {
                    if(PreferenceKey.LANGUAGE_CODE.getString(this) == "uz"){
                        localizer.setMessage(this, "uz.recipient.bank", findViewById<TextView>(R.id.tvBankTitle))
                    }else{
                        localizer.setMessage(this, "label.bank", findViewById<TextView>(R.id.tvBankTitle))
                    }
                }
            }
            // The key is built from the invoice's country code as "country.<code>".
            localizer.setMessage(this, "country.${it.country}", findViewById<TextView>(R.id.tvCountry))
            if(history.western_union_transfer == true){
                // MTCN is set as literal text and is not localized.
                findViewById<TextView>(R.id.tvNumberTitle).text = "MTCN"
            }else {
                localizer.setMessage(this, "label.trackingNumber", findViewById<TextView>(R.id.tvNumberTitle))
            }
            // Called after the title text is set, so bindTrackingNumber can hide that title when
            // there is no number.
            bindTrackingNumber(history)
            // Only the CARD type uses the card-number label. Every other type, including the named
            // types above, uses account number.
            localizer.setMessage(this, if(it.transfer_type == "CARD")"label.cardNumber" else "label.accountNumber", findViewById<TextView>(R.id.tvAccountNumberTitle))
            findViewById<TextView>(R.id.tvAccountNumber).text = it.account_number
        }

        // City and state rows exist only for CA, MX and US. Each row hides both its value and
        // title when the invoice field is null or empty, which includes a missing invoice. Other
        // countries hide all four views.
        if((history.receiving_country == "CA") || (history.receiving_country == "MX") || (history.receiving_country == "US")){
            if(!history.invoice?.city.isNullOrEmpty()){
                findViewById<TextView>(R.id.tvCity).text = history.invoice?.city
                localizer.setMessage(this, "label.recipientCity", findViewById<TextView>(R.id.tvCityTitle))
            }else{
                findViewById<TextView>(R.id.tvCity).isVisible = false
                findViewById<TextView>(R.id.tvCityTitle).isVisible = false
            }

            if(!history.invoice?.state.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvState).text = history.invoice?.state
                localizer.setMessage(this, "label.recipientState", findViewById<TextView>(R.id.tvStateTitle))
            }else{
                findViewById<TextView>(R.id.tvState).isVisible = false
                findViewById<TextView>(R.id.tvStateTitle).isVisible = false
            }
        }else{
            findViewById<TextView>(R.id.tvCity).isVisible = false
            findViewById<TextView>(R.id.tvCityTitle).isVisible = false
            findViewById<TextView>(R.id.tvState).isVisible = false
            findViewById<TextView>(R.id.tvStateTitle).isVisible = false
        }
    }

    /**
     * Maps the numeric category to a state colour, action visibility and statusCode, then always
     * sets the state text from "category.<n>". Example: 6 gives red text, hides all actions
     * through hideActionsForRejected and shows "category.6". Unlisted categories get grey text and
     * hideDepositDetails.
     */
    private fun applyCategory(category: Int) {
        val tvPaymentState = findViewById< TextView >(R.id.tvPaymentState)
        when(category) {
            0->{
                tvPaymentState.setTextColor(ContextCompat.getColor(this, R.color.orange))
                // For 0 and 10, clCancel is shown with the cancel or AML-check text, and its tap
                // is routed by statusCode in setClickListeners.
                findViewById<ConstraintLayout>(R.id.clCancel).isVisible = true
                localizer.setMessage(this, "transfer.label.expireTime", findViewById<TextView>(R.id.tvExpireTitle))
                localizer.setMessage(this, "btn.cancel", findViewById<TextView>(R.id.tvCancel))
                statusCode = "0"
            }
            10->{
                tvPaymentState.setTextColor(ContextCompat.getColor(this, R.color.grey6))
                findViewById<ConstraintLayout>(R.id.clCancel).isVisible = true
                localizer.setMessage(this, "aml.user.info.check", findViewById<TextView>(R.id.tvCancel))
                localizer.setMessage(this, "transfer.label.expireTime", findViewById<TextView>(R.id.tvExpireTitle))
                statusCode = "10"
            }
            // 1, 2 and 7 share the blue colour and hideActions. 8 below uses the primary colour
            // with the same hiding.
            1,2, 7->{
                tvPaymentState.setTextColor(ContextCompat.getColor(this, R.color.blue_code))
                hideActions()
            }
            6->{
                tvPaymentState.setTextColor(ContextCompat.getColor(this, R.color.red_warn))
                hideActionsForRejected()
            }
            3->{
                tvPaymentState.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                // Completed payments reuse clCancel as the PDF button.
                showPaymentCompleted()
            }
            8->{
                tvPaymentState.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                hideActions()
            }
            13 ->{
                tvPaymentState.setTextColor(ContextCompat.getColor(this, R.color.red_warn))
                // Failed transfers get the red colour plus the edit and refund actions.
                showFailedState()
            }
            else ->{
                tvPaymentState.setTextColor(ContextCompat.getColor(this, R.color.grey9))
                hideDepositDetails()
            }
        }
        // Runs after every branch, the else case included.
        localizer.setMessage(this, "category.${category}", tvPaymentState)
    }

    /**
     * Only the first tracking entry is used. An empty or missing list, or an empty first number,
     * hides both the number and its title. With an empty list, the copy button's visibility is
     * left as it was.
     */
    private fun bindTrackingNumber(history : InternationalHistory){
        if(history.tracking_number_list.isNullOrEmpty()){
            findViewById<TextView>(R.id.tvNumber).isVisible = false
            findViewById<TextView>(R.id.tvNumberTitle).isVisible = false
        }else{
            val trackingNumber = history.tracking_number_list[0].tracking_number
            if(trackingNumber.length > 0){
                findViewById<TextView>(R.id.tvNumber).text = trackingNumber
            }else{
                findViewById<TextView>(R.id.tvNumber).isVisible = false
                findViewById<TextView>(R.id.tvNumberTitle).isVisible = false
            }

            // The copy button appears only for uz with a non-empty number. Otherwise it is set to
            // GONE.
            if(PreferenceKey.LANGUAGE_CODE.getString(this) == "uz" && trackingNumber.isNotEmpty()) {
                findViewById<Button>(R.id.btnCopy).visibility = View.VISIBLE
                localizer.setMessage(this, "btn.copy", findViewById<Button>(R.id.btnCopy))
                findViewById<Button>(R.id.btnCopy).setOnClickListener {
                    // Uses the number shown at bind time. The copied text is a fixed template with
                    // the recipient and the number on separate lines.
                    copyPickupToClipboard(history.recipient_name!!, trackingNumber)
                }
            }else{
                findViewById<Button>(R.id.btnCopy).visibility = View.GONE
            }
        }
    }

    /**
     * Sets static titles and button texts from message keys. None of them depend on the loaded
     * record.
     */
    private fun applyLabels() {
        localizer.setMessage(this, "label.paymentDetails", findViewById<TextView>(R.id.tvTopTitle))
        localizer.setMessage(this, "inquiry.question", findViewById<TextView>(R.id.tvAsk))
        localizer.setMessage(this, "support.title", findViewById<Button>(R.id.btnSupport))
        localizer.setMessage(this, "label.home", findViewById<Button>(R.id.btnHome))
        localizer.setMessage(this, "transfer.label.serial", findViewById<TextView>(R.id.tvSerialTitle))
        localizer.setMessage(this, "label.overview", findViewById<TextView>(R.id.tvOverview))
        localizer.setMessage(this, "label.payment", findViewById<TextView>(R.id.tvPaymentTitle))
        localizer.setMessage(this, "label.depositAmount", findViewById<TextView>(R.id.tvDepositTitle))
        localizer.setMessage(this, "transfer.label.paymentMethod", findViewById<TextView>(R.id.tvMethodTitle))
        localizer.setMessage(this, "label.accountNumber", findViewById<TextView>(R.id.tvDepositAccountTitle))
        localizer.setMessage(this, "label.accountHolder", findViewById<TextView>(R.id.tvAccountHolderTitle))
        localizer.setMessage(this, "transfer.label.recipient", findViewById<TextView>(R.id.tvRecipient))
        localizer.setMessage(this, "label.name", findViewById<TextView>(R.id.tvNameTitle))
        localizer.setMessage(this, "label.recipientCountry", findViewById<TextView>(R.id.tvCountryTitle))
        localizer.setMessage(this, "international.transfer.history.editName", findViewById<TextView>(R.id.tvEditName))
    }

    /**
     * Turns clCancel into a primary-styled PDF button. Its listener replaces the statusCode router
     * and asks the presenter for permission with transactionSeq. Deposit-account rows are hidden
     * and the time title becomes payment time.
     */
    private fun showPaymentCompleted() {
        findViewById<ConstraintLayout>(R.id.clCancel).isVisible = true
        findViewById<ConstraintLayout>(R.id.clCancel).background = ContextCompat.getDrawable(this, R.drawable.charge_btn_back_primary)
        localizer.setMessage(this, "international.transfer.history.pdf", findViewById<TextView>(R.id.tvCancel))
        findViewById<TextView>(R.id.tvCancel).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))

        findViewById<ConstraintLayout>(R.id.clCancel).setOnClickListener {
            presenter.requestPdfPermission(this, transactionSeq)
        }

        findViewById<TextView>(R.id.tvDepositAccountTitle).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountNumber).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountBank).isVisible = false
        findViewById<TextView>(R.id.tvAccountHolderTitle).isVisible = false
        findViewById<TextView>(R.id.tvAccountHolder).isVisible = false
        localizer.setMessage(this, "transfer.label.paymentTime", findViewById<TextView>(R.id.tvExpireTitle))
    }

    /**
     * Refund and edit both check for a pending refund first, then a pending beneficiary edit, and
     * show the matching notice dialog instead of going on. Only when neither is pending does
     * refund open InternationalRefundMethodActivity and edit ask the presenter for the recipient,
     * which returns through showRecipient.
     */
    private fun showFailedState() {
        findViewById<ConstraintLayout>(R.id.clCancel).isVisible = true
        findViewById<ConstraintLayout>(R.id.clEdit).isVisible = true
        findViewById<ConstraintLayout>(R.id.clRefund).isVisible = true

        findViewById<ConstraintLayout>(R.id.clCancel).background = ContextCompat.getDrawable(this, R.drawable.charge_btn_back_fill_red)
        findViewById<TextView>(R.id.tvCancel).setTextColor(ContextCompat.getColor(this, R.color.white))

        findViewById<TextView>(R.id.tvDepositAccountTitle).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountNumber).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountBank).isVisible = false
        findViewById<TextView>(R.id.tvAccountHolderTitle).isVisible = false
        findViewById<TextView>(R.id.tvAccountHolder).isVisible = false
        localizer.setMessage(this, "transfer.label.paymentTime", findViewById<TextView>(R.id.tvExpireTitle))
        localizer.setMessage(this, "international.transfer.history.failed.info", findViewById<TextView>(R.id.tvCancel))
        localizer.setMessage(this, "international.transfer.history.failed.edit", findViewById<TextView>(R.id.tvEdit))
        localizer.setMessage(this, "international.transfer.history.failed.refund", findViewById<TextView>(R.id.tvRefund))

        findViewById<ConstraintLayout>(R.id.clRefund).setOnClickListener{
            history?.let { history ->
                if(history.exist_refund_request == true){
                    val dialog = SimpleTitleDialog(this, "international.refund.proceed.title", "international.refund.proceed.content")
                    dialog.show()
                }else if(history.exist_beneficiery_request == true){
                    val dialog = SimpleTitleDialog(this, "international.edit.proceed.title", "international.edit.proceed.content")
                    dialog.show()
                }else {
                    val intent = Intent(this, InternationalRefundMethodActivity::class.java)
                    intent.putExtra("seq", transactionSeq)
                    startActivity(intent)
                }
            }
        }

        findViewById<ConstraintLayout>(R.id.clEdit).setOnClickListener{
            history?.let { history ->
                if(history.exist_refund_request == true){
                    val dialog = SimpleTitleDialog(this, "international.refund.proceed.title", "international.refund.proceed.content")
                    dialog.show()
                }else if(history.exist_beneficiery_request == true){
                    val dialog = SimpleTitleDialog(this, "international.edit.proceed.title", "international.edit.proceed.content")
                    dialog.show()
                }else {
                    presenter.getRecipient(transactionSeq)
                }
            }
        }

        // Replaces the statusCode router, so in this state clCancel only opens the failure info
        // dialog.
        findViewById<ConstraintLayout>(R.id.clCancel).setOnClickListener{
            val dialog = InternationalFailedInfoDialog(this)
            dialog.show()
        }
    }

    /**
     * Hides all three action buttons and the deposit-account rows, and relabels the time as
     * payment time.
     */
    private fun hideActions() {
        findViewById<ConstraintLayout>(R.id.clCancel).isVisible = false
        findViewById<ConstraintLayout>(R.id.clEdit).isVisible = false
        findViewById<ConstraintLayout>(R.id.clRefund).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountTitle).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountNumber).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountBank).isVisible = false
        findViewById<TextView>(R.id.tvAccountHolderTitle).isVisible = false
        findViewById<TextView>(R.id.tvAccountHolder).isVisible = false
        localizer.setMessage(this, "transfer.label.paymentTime", findViewById<TextView>(R.id.tvExpireTitle))
    }

    /**
     * Hides the same views and sets the same label as hideActions. It is called only for category
     * 6.
     */
    private fun hideActionsForRejected() {
        findViewById<ConstraintLayout>(R.id.clCancel).isVisible = false
        findViewById<ConstraintLayout>(R.id.clEdit).isVisible = false
        findViewById<ConstraintLayout>(R.id.clRefund).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountTitle).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountNumber).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountBank).isVisible = false
        findViewById<TextView>(R.id.tvAccountHolderTitle).isVisible = false
        findViewById<TextView>(R.id.tvAccountHolder).isVisible = false
        localizer.setMessage(this, "transfer.label.paymentTime", findViewById<TextView>(R.id.tvExpireTitle))
    }

    /**
     * Joins bank and number with one space under the clip label "account", then shows a localized
     * toast.
     */
    private fun copyAccountToClipboard(bank: String, accountNumber: String) {
        val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData = ClipData.newPlainText("account", "$bank $accountNumber")
        clipboard.setPrimaryClip(clip)
        localizer.showMessageToast(this,"message.account.copied")
    }

    private fun copyPickupToClipboard(recipient: String, trackingNumber: String) {
        val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("link", "Contact tizimi\nQabul qiluvchi : $recipient \nPulni olish raqami : $trackingNumber")
        clipboard.setPrimaryClip(clip)
        localizer.showMessageToast(this,"msg.pickup.copied")
    }

    /**
     * Used for unlisted categories. Unlike hideActions, it also hides the expiry title and value,
     * and it leaves clEdit and clRefund as they were.
     */
    private fun hideDepositDetails() {
        findViewById<ConstraintLayout>(R.id.clCancel).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountTitle).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountNumber).isVisible = false
        findViewById<TextView>(R.id.tvDepositAccountBank).isVisible = false
        findViewById<TextView>(R.id.tvAccountHolderTitle).isVisible = false
        findViewById<TextView>(R.id.tvAccountHolder).isVisible = false
        findViewById<TextView>(R.id.tvExpireTitle).isVisible = false
        findViewById<TextView>(R.id.tvExpire).isVisible = false
    }

    /**
     * Presenter callback on the edit path. Recipient goes into the intent as an extra, so it must
     * be Parcelable or Serializable, and the seq is passed under the key "transactionSeq" rather
     * than "seq".
     */
    override fun showRecipient(recipient: Recipient) {
        val intent = Intent(this, EditRecipientActivity::class.java)
        intent.putExtra("recipient", recipient)
        intent.putExtra("transactionSeq", transactionSeq)
        startActivity(intent)
    }

    /**
     * Releases the presenter, the localizer and the token refresh started in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        localizer.dispose()
        TokenManager.disposeRefresh()
        // The identity check keeps a newer instance registered if an older activity is destroyed
        // after the newer one was created.
        if (InternationalHistoryDetailActivity.instance === this) {
            InternationalHistoryDetailActivity.instance = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Hands the activity to the presenter on every resume, including a return from the edit,
        // refund or AML screens.
        presenter.onResult(this)
    }
}
