/*
 * Collects optional sender contact details before a transfer. On each resume it fetches the
 * sender-info format for the remittance "seq" from the intent. It then reveals only the phone and
 * email inputs that the format lists. Submitting sends whatever phone and email are filled in; on
 * completion it shows a toast and closes. The two RxJava subscriptions are held in separate
 * fields, so a reload and a submit can run without cancelling each other.
 */
package com.welrania.coinshot.view.international.second.amount

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.EditInfo
import com.welrania.coinshot.data.UserFormat
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.rengwuxian.materialedittext.MaterialEditText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.koin.android.ext.android.inject

class SenderInfoActivity : AppCompatActivity() {
    /**
     * Holds the format-loading subscription. It is replaced on each load.
     */
    private var disposable: Disposable? = null
    /**
     * Holds the submit subscription, kept apart from the load so a submit does not cancel a load
     * in progress.
     */
    private var submitDisposable: Disposable? = null
    private val localizer = MessageLoader
    /**
     * Koin injection is lazy, so the service is resolved on first use in loadSenderInfoFormat.
     */
    private val retrofitService: RetrofitService by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_sender_info)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the format is fetched again each time the screen returns.
        initUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared localizer, then disposes both subscriptions so no callback runs
        // after destruction.
        localizer.dispose()
        disposable?.dispose()
        submitDisposable?.dispose()
    }

    private fun setClickListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackClicked(it)
        }
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            onSubmitClicked(it)
        }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSubmitClicked(view: View) {
        submitEditInfo()
    }

    private fun applyLocalizedTexts() {
        findViewById<TextView>(R.id.tvInfo).run {
            localizer.setMessage(this@SenderInfoActivity, "message.sender.require", this)
        }
        findViewById<TextView>(R.id.tvNumber).run {
            localizer.setMessage(this@SenderInfoActivity, "label.phoneNumber", this)
        }
        findViewById<TextView>(R.id.tvEmail).run {
            localizer.setMessage(this@SenderInfoActivity, "label.email", this)
        }
        findViewById<Button>(R.id.btnOk).run {
            localizer.setMessage(this@SenderInfoActivity, "label.ok", this)
        }
    }

    private fun initUi() {
        setClickListeners()
        applyLocalizedTexts()
        loadSenderInfoFormat()
    }

    private fun loadSenderInfoFormat() {
        // Captured by the callbacks below: onNext stores the list, and onComplete reads it.
        var userFormatList: List<UserFormat>? = null
        Logger.debug("remittanceSeq: ${intent.getIntExtra("seq", 0)}")

        // Disposes any earlier load before starting a new one, since onResume can call this many
        // times.
        disposable?.dispose()
        // A missing "seq" extra is sent as 0.
        disposable = retrofitService.getSenderInfoFormat("remittance", intent.getIntExtra("seq", 0))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                userFormatList = it
                Logger.debug("get sender info format : $it")
            }, {
                Logger.debug("get sender info format error : $it")
                ErrorHandler.showErrorMessage(this, it)
            }, {
                // Runs only after a successful completion, so the fields are shown from the last
                // list that was emitted.
                showVisibleFields(userFormatList!!)
            })
    }

    /**
     * Only entries named "phone" or "email" make their layout visible. Any other name is ignored,
     * and fields not in the list keep their layout's default visibility.
     */
    private fun showVisibleFields(fieldList: List<UserFormat>) {
        fieldList.forEach {
            when(it.name) {
                "phone" -> {
                    findViewById<ConstraintLayout>(R.id.international_sender_info_phone_number_layout).run {
                        visibility = View.VISIBLE
                    }
                }
                "email" -> {
                    findViewById<ConstraintLayout>(R.id.international_sender_info_email_layout).run {
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun submitEditInfo() {
        // An empty field becomes null, so EditInfo receives null rather than "" for anything the
        // user left blank.
        val phoneNumber = findViewById<MaterialEditText>(R.id.international_sender_info_phone_number).text.toString().takeIf { it != "" }
        val email = findViewById<MaterialEditText>(R.id.international_sender_info_email).text.toString().takeIf { it != "" }
        val editInfo = EditInfo(phoneNumber, email)
        val activity = this

        // Replaces any earlier submit subscription; onDestroy disposes both subscriptions.
        submitDisposable?.dispose()
        submitDisposable = retrofitService.putEditInfo(editInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("edit info : $it")
            }, {
                // A failure shows an error or connection message, and the screen stays open.
                ErrorHandler.showErrorOrConnectionMessage(activity, it)
            }, {
                // Success is taken from completion, not from the emitted value, which is only
                // logged.
                localizer.showMessageToast(activity, "msg.transfer.requestComplete")
                finish()
            })
    }
}
