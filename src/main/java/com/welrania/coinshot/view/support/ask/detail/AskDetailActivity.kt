/*
 * Detail screen for one support inquiry, chosen by the "seq" intent extra. onCreate builds
 * AskDetailPresenterImpl, which registers itself back through onItem. Each onResume hands this
 * activity to the presenter, whose onResult calls onStart2 to reload the question, then the user
 * name, and after that the answers. Results come back through the AskDetailView methods. The write
 * button toggles a form for posting a follow-up, and the delete button opens a confirmation dialog
 * that deletes the inquiry.
 */
package com.welrania.coinshot.view.support.ask.detail

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Qna
import com.welrania.coinshot.data.QnaAnswer
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import org.koin.android.ext.android.inject

class AskDetailActivity : AppCompatActivity(), AskDetailView {
    /**
     * The inquiry number, read from the intent in onStart2; it is 0 when the extra is missing.
     */
    private var seq = 0
    /**
     * Assigned twice to the same object: once through onItem from the presenter's init, and once
     * by the assignment in onCreate.
     */
    lateinit var presenter: AskDetailPresenter
    override fun onItem(item: AskDetailPresenter) { presenter = item }
    private val stringHelper = MessageLoader.DEFAULT
    private val serviceLazy: RetrofitService by inject()
    /**
     * setUserName fills this before loadAnswers runs, and showAnswers hands it to AnswerAdapter.
     */
    private var userName = ""

    private fun setupClickListeners() {
        findViewById<Button>(R.id.btnDelete).setOnClickListener(::onDeleteClick)
        findViewById<Button>(R.id.btnWrite).setOnClickListener(::onWriteClick)
    }

    /**
     * The dialog reads seq from the intent rather than the seq field, and it handles both the
     * delete request and the navigation that follows.
     */
    private fun onDeleteClick(v: View) {
        val alert = CancelTransactionDialog(this, "btn.delete", intent.getIntExtra("seq", 0), serviceLazy)
        alert.show()
    }

    /**
     * The button works in two steps: the first tap reveals the form and relabels the button to
     * submit, and a tap while the form is visible posts. Whitespace-only input shows a toast, but
     * accepted text is sent untrimmed.
     */
    private fun onWriteClick(v: View) {
        val writeForm = findViewById<ConstraintLayout>(R.id.layoutWrite)

        if (writeForm.visibility == View.VISIBLE) {
            val etAsk = findViewById<EditText>(R.id.etAsk)
            if (etAsk.text.toString().trim() != "") {
                presenter.postMoreQuestion(seq, etAsk.text.toString())
            } else {
                stringHelper.showToast(this, "message.validation.fillEverything")
            }
        } else {
            writeForm.visibility = View.VISIBLE

            val btnWrite = findViewById<Button>(R.id.btnWrite)
            stringHelper.setMessage(this, "btn.submit", btnWrite)
        }
    }

    /**
     * Labels and the hint come from MessageLoader keys.
     */
    private fun applyLabels() {
        val btnDelete = findViewById<Button>(R.id.btnDelete)
        stringHelper.setMessage(this, "btn.delete", btnDelete)

        val btnWrite = findViewById<Button>(R.id.btnWrite)
        stringHelper.setMessage(this, "inquiry.write.btn", btnWrite)

        val etAsk = findViewById<EditText>(R.id.etAsk)
        stringHelper.setEditHintMessage(this, "inquiry.ask.anything", etAsk)
    }

    /**
     * Runs on every onResume and after each successful post, so the whole screen reloads each
     * time. setupClickListeners replaces the earlier listeners rather than adding to them.
     */
    override fun onStart2() {
        seq = intent.getIntExtra("seq", 0)
        presenter.loadQuestion(seq)
        presenter.loadUserProfile(seq)

        applyLabels()
        setupClickListeners()
    }

    override fun showWriteButton() {
        val btnWrite = findViewById<Button>(R.id.btnWrite)
        btnWrite.visibility = View.VISIBLE
    }

    /**
     * Called after a successful post; it restores the write label that onWriteClick swapped for
     * submit.
     */
    override fun hideWriteForm() {
        findViewById<ConstraintLayout>(R.id.layoutWrite).visibility = View.GONE
        val btnWrite = findViewById<Button>(R.id.btnWrite)
        stringHelper.setMessage(this, "inquiry.write.btn", btnWrite)
    }

    /**
     * Each reload builds a new layout manager and adapter, and the adapter captures the current
     * userName.
     */
    override fun showAnswers(list: MutableList<QnaAnswer>) {
        val recyclerView = findViewById<RecyclerView>(R.id.rvAnswer)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = AnswerAdapter(list, userName, this)
    }

    override fun showQuestion(item: Qna) {
        findViewById<TextView>(R.id.tvProblemTitle).apply {
            // The category number becomes part of the message key, so category 3 reads
            // "inquiry.category.3".
            stringHelper.setMessage(this@AskDetailActivity, "inquiry.category.${item.category}", this)
        }

        findViewById<TextView>(R.id.tvProblemState).apply {
            stringHelper.setMessage(this@AskDetailActivity, "inquiry.state.${item.state}", this)

        }

        findViewById<TextView>(R.id.tvProblemNo).text = "No. ${item.seq}"
        findViewById<TextView>(R.id.tvProblemDate).apply {
            // Uses the same cut as the answer rows: indices 0–9 and 11–15 joined by a space, which
            // needs at least 16 characters.
            text = "${item.create_dt.substring(0, 10)} ${item.create_dt.substring(11, 16)}"
        }

        findViewById<TextView>(R.id.tvProblemState).apply {
            // State 1 is drawn in blue_code, state 2 in colorPrimary, and any other value in
            // grey9.
            setTextColor(ContextCompat.getColor(this@AskDetailActivity, if(item.state == 1) R.color.blue_code else if(item.state == 2) R.color.colorPrimary else R.color.grey9))
        }

        findViewById<Button>(R.id.btnWrite).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvProblemContent).text = item.content
    }

    override fun setUserName(userName: String) {
        this.userName = userName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_ask_detail)
        presenter = AskDetailPresenterImpl(this, this, serviceLazy)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the pending requests so their callbacks no longer reach this activity.
        presenter.dispose()
        stringHelper.dispose()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
