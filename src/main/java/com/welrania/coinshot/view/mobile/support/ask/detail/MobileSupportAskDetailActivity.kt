/*
 * Shows one support question with its answers and lets the user delete it or post a follow-up.
 * onCreate builds the presenter, which registers itself through onItem. onResume calls
 * presenter.onResult, which calls back onStart2, so each resume reads the seq extra, restarts the
 * loads and rebinds labels and buttons. The presenter sets the user name before showing answers.
 * Pending requests are cancelled in onDestroy.
 */
package com.welrania.coinshot.view.mobile.support.ask.detail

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

class MobileSupportAskDetailActivity : AppCompatActivity(), AskDetailView {

    private val localizer = MessageLoader.DEFAULT
    private val retrofitService by inject<RetrofitService>()
    /**
     * Set by setUserName before the presenter fetches answers, then passed to the adapter as the
     * writer for rows without an admin name.
     */
    private var userName = ""
    private var questionSeq = 0
    /**
     * Records a hideWriteButton call so a later showQuestion with state 2 does not show the button
     * again. The question and answers loads run in parallel, so either may arrive first.
     */
    private var writeHidden = false

    lateinit var presenter: AskDetailPresenter


    private fun onDeleteClick(mobileSupportAskDetailActivity: MobileSupportAskDetailActivity, view: View) {
        CancelQuestionDialog(mobileSupportAskDetailActivity, "btn.delete", intent.getIntExtra("seq",0),retrofitService).show()
    }

    /**
     * Two-step button: the first tap opens the form and relabels the button to submit. The next
     * tap posts the untrimmed text, unless it trims to empty (for example three spaces), which
     * shows a toast instead.
     */
    private fun onWriteClick(mobileSupportAskDetailActivity: MobileSupportAskDetailActivity, view: View) {
        if (findViewById<ConstraintLayout>(R.id.layoutAsk).visibility == View.VISIBLE) {
            if(findViewById<EditText>(R.id.etAsk).text.toString().trim()!="") {
                presenter.postMoreQuestion(questionSeq, findViewById<EditText>(R.id.etAsk).text.toString())
            }else{
                localizer.showToast(mobileSupportAskDetailActivity, "message.validation.fillEverything")
            }
        } else {
            findViewById<ConstraintLayout>(R.id.layoutAsk).visibility = View.VISIBLE
            localizer.setMessage(mobileSupportAskDetailActivity, "btn.submit", findViewById(R.id.btnWrite))
        }
    }

    private fun applyLabels() {
        findViewById<Button>(R.id.btnDelete).let { localizer.setMessage(this, "btn.delete", it) }
        findViewById<Button>(R.id.btnWrite).let { localizer.setMessage(this, "inquiry.write.btn", it) }
        findViewById<EditText>(R.id.etAsk).let { localizer.setEditHintMessage(this, "inquiry.ask.anything", it) }
    }

    private fun bindButtons() {
        findViewById<Button>(R.id.btnDelete).setOnClickListener { view -> onDeleteClick(this, view) }
        findViewById<Button>(R.id.btnWrite).setOnClickListener { view -> onWriteClick(this, view) }
    }

    /**
     * The seq extra defaults to 0 when absent. Rebinding listeners on each call replaces the
     * earlier ones rather than stacking them.
     */
    override fun onStart2() {
        questionSeq = intent.getIntExtra("seq",0)
        writeHidden = false
        presenter.loadQuestion(questionSeq)
        presenter.loadUserName(questionSeq)
        applyLabels()
        bindButtons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_support_ask_detail)
        // The presenter's init also calls onItem with itself, so presenter is set before this call
        // returns. onResume and onDestroy rely on that lateinit being set.
        onItem(AskDetailPresenterImpl(this, this, retrofitService))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        localizer.dispose()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(item: AskDetailPresenter) {
        presenter = item
    }

    /**
     * Called after a follow-up posts; restores the button's original label for the next two-step
     * cycle.
     */
    override fun hideInputForm() {
        findViewById<ConstraintLayout>(R.id.layoutAsk).visibility = View.GONE
        localizer.setMessage(this,"inquiry.write.btn", findViewById(R.id.btnWrite))
    }

    override fun hideWriteButton() {
        writeHidden = true
        findViewById<Button>(R.id.btnWrite).visibility=View.GONE
    }

    override fun showAnswers(list: List<QnaAnswer>) {
        // A new adapter is built on each call, reading userName as it stands now.
        findViewById<RecyclerView>(R.id.rvAnswer).layoutManager = LinearLayoutManager(this@MobileSupportAskDetailActivity)
        findViewById<RecyclerView>(R.id.rvAnswer).adapter = QnaAnswerAdapter(list, userName, this@MobileSupportAskDetailActivity)
    }

    override fun showQuestion(item: Qna) {


        // Keys are built from raw values; for example, category 3 gives inquiry.category.3.
        val labelCategory = "inquiry.category." + item.category
        localizer.setMessage(this, labelCategory, findViewById(R.id.tvProblemTitle))


        val labelState = "inquiry.state." + item.state

        localizer.setMessage(this, labelState, findViewById(R.id.tvProblemState))
        findViewById<TextView>(R.id.tvProblemNo).text = "No. " + item.seq

        // Takes characters 0-9 and 11-15 of create_dt, so a value shaped like YYYY-MM-DDTHH:MM:SS
        // shows as YYYY-MM-DD HH:MM. A string shorter than 16 characters throws.
        findViewById<TextView>(R.id.tvProblemDate).setText(
            "${item.create_dt.substring(0, 10)} " +
                    "${item.create_dt.substring(11, 16)}"
        )

        // State 1 is blue and state 2 uses colorPrimary. Only state 2 can show the write button,
        // and only while writeHidden is false. Every other state is grey with the button hidden.
        when (item.state) {
            1 -> {
                findViewById<TextView>(R.id.tvProblemState).setTextColor(
                    ContextCompat.getColor(
                        this, R.color.blue_code
                    )
                )
                findViewById<Button>(R.id.btnWrite).visibility=View.GONE

            }
            2 -> {
                findViewById<TextView>(R.id.tvProblemState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                findViewById<Button>(R.id.btnWrite).visibility=if (writeHidden) View.GONE else View.VISIBLE
            }
            else -> {
                findViewById<TextView>(R.id.tvProblemState).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.grey9
                    )
                )
                findViewById<Button>(R.id.btnWrite).visibility=View.GONE

            }
        }


        findViewById<TextView>(R.id.tvProblemContent).text=item.content
    }

    override fun setUserName(name: String) {
        userName = name
    }
}
