/*
 * Lets the user edit the memo (alias) of a domestic transaction identified by the "key" intent
 * extra. When a key is present, onCreate fetches the transaction and prefills the memo field with
 * its alias. Confirm sends the field text through putDomesticMemo; once that call completes, the
 * text is returned as the "memo" extra with RESULT_OK and the screen finishes. Cancel and close
 * finish without setting a result. One disposable field holds the latest subscription, and
 * onDestroy disposes it.
 */
package com.welrania.coinshot.view.local.confirm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.DomesticTransactionAlias
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class MemoActivity : AppCompatActivity() {

    /**
     * Koin resolves this lazily, on first access.
     */
    private val service: RetrofitService by inject()
    /**
     * setupMemo and requestPutDomesticMemo both assign this field, so it holds only the most
     * recent subscription; onDestroy disposes whatever is stored at that point.
     */
    private var disposable: Disposable? = null
    private val textHelper = MessageLoader

    /*
        취소 및 닫기 버튼 클릭 시 화면을 닫습니다.
     */
    private fun setupListeners() {
        this.findViewById<Button>(R.id.btnCancel)
            .setOnClickListener {
            this.finish()
        }

        this.findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            this.finish()
        }
    }

    private fun requestPutDomesticMemo() {
        // The check below does not trim, so a memo of only spaces counts as non-empty and is sent.
        val memo = this.findViewById<EditText>(R.id.etMemo).text.toString()
        val key = intent.getStringExtra("key")
        // An empty memo or a missing key shows the required-field toast and sends no request.
        if (memo == "" || key == null) {
            textHelper.showRequiredAllToast(this)
            return
        }

        // subscribeOn moves the network call to the IO scheduler wherever it sits in the chain,
        // and observeOn delivers every callback on the main thread, so the callbacks can touch
        // views.
        disposable = service.putDomesticMemo(
            key,
            DomesticTransactionAlias(memo)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("put memo : $it")
                },
                {
                    Logger.debug("put memo error : $it")
                    // On error no result is set and the screen stays open, so the user can retry.
                    ErrorHandler.showErrorMessage(this, it)
                },
                {
                    // 입력한 메모를 결과로 돌려주고 화면을 닫음
                    returnMemoResult(memo)
                }
            )
    }

    private fun setupSubmitListeners() {
        findViewById<Button>(R.id.btnConfirm)
            .setOnClickListener {
                requestPutDomesticMemo()
            }
    }

    /**
     * Updates the counter after each edit with the current length of the text followed by " / 30",
     * so typing "hello" shows "5 / 30".
     */
    private val lengthWatcher: TextWatcher = object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val length = s.toString().length
            this@MemoActivity.findViewById<TextView>(R.id.tvLength).text = "$length / 30"
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    /**
     * setupMemo's result is posted to the main thread and arrives after onCreate returns, so this
     * watcher is already attached when the prefilled alias is set and the counter reflects it.
     */
    private fun setupListenerOnEditText() {
        val editText = findViewById<EditText>(R.id.etMemo)
        editText.addTextChangedListener(lengthWatcher)
    }

    private fun bindListeners() {
        setupListeners()
        setupSubmitListeners()
        setupListenerOnEditText()
    }

    /**
     * Each key is looked up by MessageLoader and written into the given view, replacing the
     * layout's text.
     */
    private fun setupLabels() {
        textHelper.setMessage(this, "label.memo", findViewById(R.id.tvTitle))
        textHelper.setMessage(this, "btn.cancel", findViewById(R.id.btnCancel))
        textHelper.setMessage(this, "btn.confirm", findViewById(R.id.btnConfirm))
    }

    /**
     * The caller reads the "memo" extra from the returned intent; finish() runs after setResult,
     * so the result is attached to this activity.
     */
    private fun returnMemoResult(memo: String) {
        val data = Intent()
        data.putExtra("memo", memo)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * onNext keeps the most recent item. On completion the field is filled only when the alias is
     * non-null and non-empty; otherwise the field is left unchanged. On error only the message is
     * shown.
     */
    private fun setupMemo(key: String) {
        var memo: DomesticTransaction? = null
        disposable = service.getDomesticInfo(key)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("get domestic info : $it")
                    memo = it
                },
                {
                    Logger.debug("get domestic info error : $it")
                    ErrorHandler.showErrorMessage(this, it)
                },
                {
                    if (memo!!.alias == null || memo!!.alias == "") {
                        return@subscribe
                    }
                    val memoEditText = findViewById<EditText>(R.id.etMemo)
                    memoEditText.setText(memo!!.alias)
                }
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_memo)
        val key = intent.getStringExtra("key")
        // Without a key nothing is fetched, but the listeners are still bound; confirm will then
        // show the required-field toast.
        if (key != null) {
            setupMemo(key)
        }

        bindListeners()
        setupLabels()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending fetch or save from calling back into a destroyed activity.
        disposable?.dispose()
    }

}
