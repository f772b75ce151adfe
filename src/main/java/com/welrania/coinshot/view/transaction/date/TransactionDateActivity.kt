/*
 * Lets the user pick a date, then opens the transaction detail screen. Setup follows a presenter
 * round trip: onCreate creates the presenter, and each onResume has it call onStart2, which wires
 * the confirm button and the date picker. The year, month and day labels start at today and change
 * when a date is picked in the dialog.
 */
package com.welrania.coinshot.view.transaction.date

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.view.transaction.detail.TransactionDetailActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TransactionDateActivity : AppCompatActivity(), DateView {

    lateinit var presenter: DatePresenter

    private fun setupConfirmButton() {
        findViewById<Button>(R.id.confirmButton).setOnClickListener { openDetail(it) }
    }

    private fun openDetail(view: View) {
        ActivityNavigator.startPage(this, TransactionDetailActivity::class.java)
    }

    private fun setupDatePicker() {
        // The month parsed from "MM" is 1-based; March gives 3.
        val currentDate = Calendar.getInstance().time
        val sdfYear = SimpleDateFormat("yyyy", Locale.getDefault())
        val sdfMonth = SimpleDateFormat("MM", Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd", Locale.getDefault())

        val year = sdfYear.format(currentDate).toInt()
        val month = sdfMonth.format(currentDate).toInt()
        val day = sdfDay.format(currentDate).toInt()

        val listener = DatePickerDialog.OnDateSetListener { _, selectedYear, selectedMonth, selectedDay ->
            findViewById<TextView>(R.id.yearText).text = selectedYear.toString()
            // The dialog reports a 0-based month, so 1 is added. For March, 2 becomes 3, matching
            // the labels set from "MM".
            findViewById<TextView>(R.id.monthText).text = (selectedMonth + 1).toString()
            findViewById<TextView>(R.id.dayText).text = selectedDay.toString()
        }

        findViewById<TextView>(R.id.yearText).text = year.toString()
        findViewById<TextView>(R.id.monthText).text = month.toString()
        findViewById<TextView>(R.id.dayText).text = day.toString()

        findViewById<ConstraintLayout>(R.id.dateLayout).setOnClickListener {
            // The dialog always opens at the date captured when this setup ran, not at the last
            // date picked.
            showDatePicker(listener, year, month, day)
        }
    }

    private fun showDatePicker(listener: DatePickerDialog.OnDateSetListener, year: Int, month: Int, day: Int) {
        // Turns the 1-based month back into the 0-based month DatePickerDialog expects; 3 becomes
        // 2 for March.
        DatePickerDialog(this, listener, year, month - 1, day).show()
    }

    override fun onStart2() {
        setupConfirmButton()
        setupDatePicker()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_date)
        onItem(DatePresenterImpl(this, this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // presenter is set in onCreate, so it is ready here.
        presenter.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Every resume runs onStart2 again, which resets the labels to today and replaces the
        // click listeners.
        presenter.onResult(this)
    }

    override fun onItem(presenter: DatePresenter) {
        this.presenter = presenter
    }
}
