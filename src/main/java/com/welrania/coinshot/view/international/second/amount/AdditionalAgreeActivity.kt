/*
 * Shows an extra agreement screen before an international transfer. The bank name, account number
 * and account holder come from the launching intent, and today's date is filled in. Labels are
 * localized through MessageLoader. The agree button continues only when all four required
 * checkboxes are ticked. It then opens the method screen with the same "tid" extra and closes
 * itself. The back and close icons just finish the activity.
 */
package com.welrania.coinshot.view.international.second.amount

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.international.second.method.InternationalMethodActivity

import java.text.SimpleDateFormat
import java.util.GregorianCalendar

class AdditionalAgreeActivity : AppCompatActivity() {
    /**
     * A shared loader object rather than a per-activity instance, which is why onDestroy releases
     * it explicitly.
     */
    private val translator = MessageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_add_agree)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.translator.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just once, so listeners, intent-bound text, the date and
        // localized labels are all applied again each time the screen returns to the foreground.
        initUi()
    }

    private fun initUi() {
        bindTransferInfo()
        setClickListeners()
        applyLocalizedTexts()
    }

    private fun setClickListeners() {
        this.findViewById<ImageView>(R.id.ivBack).setOnClickListener { this.onBackClicked(it) }
        this.findViewById<ImageView>(R.id.barcode_btn_close).setOnClickListener { this.onCloseClicked(it) }
        this.findViewById<Button>(R.id.btnAgree).setOnClickListener { this.onAgreeClicked(it) }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun onCloseClicked(v: View) {
        finish()
    }

    private fun onAgreeClicked(v: View) {
        // The "check all" box alone is not enough. Boxes 1, 2 and 4 must each be ticked too, and
        // box 3 is not checked here.
        if (this.findViewById<CheckBox>(R.id.add_agree_check_all).isChecked
            && this.findViewById<CheckBox>(R.id.international_add_agree_check_1).isChecked
            && this.findViewById<CheckBox>(R.id.international_add_agree_check_2).isChecked
            && this.findViewById<CheckBox>(R.id.international_add_agree_check_4).isChecked
        ) {
            val i = Intent(this, InternationalMethodActivity::class.java)
            // Passes the transfer id straight through. If the extra is absent it is forwarded as
            // null.
            i.putExtra("tid", intent.getStringExtra("tid"))
            startActivity(i)

            // Closing this screen keeps it out of the back stack, so Back from the method screen
            // skips the agreement.
            finish()
        } else {
            // Shown whenever any one of the four boxes is unticked, and the user stays on this
            // screen.
            this.translator.showMessageToast(this,"message.check.all")
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun bindTransferInfo() {
        this.findViewById<TextView>(R.id.international_add_agree_bank_name).setText(intent.getStringExtra("bankName"))
        this.findViewById<TextView>(R.id.tvNumber).setText(intent.getStringExtra("accountNum"))
        this.findViewById<TextView>(R.id.international_add_agree_bank_account_holder).setText(intent.getStringExtra("accountHolder"))
        // A new calendar holds the current moment in the device's default time zone and locale.
        val c = GregorianCalendar()
        // The pattern gives a four-digit year, then a two-digit month and a two-digit day, each
        // separated by a dot and a space.
        val df = SimpleDateFormat("yyyy. MM. dd")
        this.findViewById<TextView>(R.id.international_add_agree_date).setText(df.format(c.getTime()))
    }

    private fun applyLocalizedTexts() {
        (findViewById<TextView>(R.id.tvTitle)).let{translator.setMessage(this, "label.notice", it)}
        (findViewById<TextView>(R.id.tvDetail)).let{translator.setMessage(this, "msg.over.one.inst1", it)}
        (findViewById<TextView>(R.id.tvBankTitle)).let{translator.appendMessage(this, "label.bank", it, " : ")}
        (findViewById<TextView>(R.id.tvNumberTitle)).let{translator.appendMessage(this, "label.accountNumber", it, " : ")}
        (findViewById<TextView>(R.id.tvHolderTitle)).let{translator.appendMessage(this, "label.bankAccountHolderName", it, " : ")}
        (findViewById<TextView>(R.id.tvConfirm)).let{translator.setMessage(this, "msg.over.one.inst2", it)}
        (findViewById<TextView>(R.id.tvAware)).let{translator.setMessage(this, "msg.over.one.inst3", it)}
        (findViewById<TextView>(R.id.tvTotal)).let{translator.setMessage(this, "msg.over.one.inst4", it)}
        (findViewById<Button>(R.id.btnAgree)).let{translator.setMessage(this, "label.agree", it)}
    }
}
