/*
 * Drives the local charge amount screen. Ticking the confirm checkbox enables the Next button, and
 * focus on the amount field switches the underline drawable of its container. The amount field
 * gets an amount watcher from TextFormatter. The amount icon opens the amount input screen as a
 * new task, back closes this screen, and Next opens the charge completion screen.
 */
package com.welrania.coinshot.view.local.charge.amount

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.local.amount.InputAmountActivity
import com.welrania.coinshot.view.local.charge.complete.ChargeCompleteActivity

class ChargeAmountActivity : AppCompatActivity() {
    private val viewCache = mutableMapOf<Int, View?>()

    private fun setupCheckbox() {
        (getView(R.id.cbConfirm) as CheckBox)
            .setOnCheckedChangeListener(::onCheckChanged)
    }

    /**
     * elapsed carries the checkbox's checked state, so unchecking disables Next again.
     */
    private fun onCheckChanged(
        button: CompoundButton,
        elapsed: Boolean
    ) {
        (getView(R.id.btnNext) as Button).isEnabled =
            elapsed
    }

    private fun setupAmountFocus() {
        (getView(R.id.etAmount) as EditText).setOnFocusChangeListener(::onAmountFocusChanged)
    }

    private fun onAmountFocusChanged(view: View, hasFocus: Boolean) {
        val sdk = Build.VERSION.SDK_INT

        // Activity.getDrawable(int) needs API 21, so older devices keep the layout's own
        // background.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            (getView(R.id.clAmount) as ConstraintLayout)
                .background = getDrawable(if (hasFocus) R.drawable.down_line_back_primary else R.drawable.down_line_back_grey6)
        }
    }

    private fun setupClicks() {
        (getView(R.id.ivInputAmount) as ImageView).setOnClickListener(::onAmountClicked)
        (getView(R.id.ivBack) as ImageView).setOnClickListener(::onCloseClicked)
        (getView(R.id.btnNext) as Button).setOnClickListener(::onNextClicked)

        (getView(R.id.etAmount) as EditText)
            .addTextChangedListener(
                TextFormatter.createAmountWatcher(
                    getView(R.id.etAmount) as EditText
                ))

    }

    private fun onAmountClicked(view: View) {
        ActivityNavigator.startPageNewTask(this, InputAmountActivity::class.java)
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onNextClicked(view: View) {
        ActivityNavigator.startPage(this, ChargeCompleteActivity::class.java)
    }

    // Looks the view up once and caches it; returns null when the id is not in the layout.
    fun getView(id: Int): View? {
        return viewCache.getOrPut(id) { this.findViewById(id) }
    }

    /**
     * setContentView must come before the setup calls. getView caches its first lookup, so an
     * earlier call would store null and the casts would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_local_charge_amount)

        setupCheckbox()
        setupAmountFocus()
        setupClicks()
    }
}
