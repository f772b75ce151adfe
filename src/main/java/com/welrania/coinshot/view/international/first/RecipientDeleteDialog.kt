/*
 * Confirmation dialog that shows a recipient's name, translated country and flag, and deletes that
 * recipient by seq when the delete button is pressed. All setup happens in the constructor, which
 * calls TokenManager.refreshIfExpired before any delete can be sent. A successful delete tells the
 * owning InternationalFirstActivity to reload its data and closes the dialog. A failure shows a
 * toast and leaves the dialog open. Cancel, or the dialog stopping, disposes any request in
 * flight.
 */
package com.welrania.coinshot.view.international.first

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RecipientDeleteDialog(
    service: RetrofitService,
    context: Activity,
    name: String,
    country: String,
    img: Int,
    seq: Int
) : Dialog(context) {

    private val translator = MessageLoader

    /**
     * Delete request in flight; set by requestDelete and disposed on cancel or onStop.
     */
    private var disposable: Disposable? = null

    init {
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_recipient_delete)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        TokenManager.refreshIfExpired(service, context.applicationContext)

        findViewById<TextView>(R.id.tvName).text = name
        translator.setMessage(context, "country.$country", findViewById<TextView>(R.id.tvCountry))
        translator.setMessage(context, "message.recipient.confirmDelete", findViewById<TextView>(R.id.tvWarn))
        translator.setMessage(context, "btn.close", findViewById<Button>(R.id.btnCancel))
        translator.setMessage(context, "btn.delete", findViewById<Button>(R.id.btnDelete))
        translator.setMessage(context, "label.delete.recipient", findViewById<TextView>(R.id.tvTitle))
        // A resource id of 0 means no flag, so the image is cleared instead of loading resource 0.
        findViewById<ImageView>(R.id.ivFlag).setImageDrawable(if (img == 0) null else ResourcesCompat.getDrawable(context.resources, img, null))

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            translator.dispose()
            disposable?.dispose()
            dismiss()
        }

        findViewById<Button>(R.id.btnDelete).setOnClickListener {
            requestDelete(service, context, seq)
        }
    }

    /**
     * Cancels a pending delete so its callbacks do not run once the dialog has stopped.
     */
    override fun onStop() {
        disposable?.dispose()
        super.onStop()
    }

    private fun requestDelete(service: RetrofitService, context: Activity, seq: Int) {
        // onComplete runs only after success, so the reload and dismiss never follow an error. The
        // cast in it requires the dialog's activity to be an InternationalFirstActivity.
        disposable = service.deleteRecipient(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("delete remittance success : $it")
            }, {
                Toast.makeText(this@RecipientDeleteDialog.context, "delete remittance failed : $it", Toast.LENGTH_SHORT).show()
            }, {
                (context as InternationalFirstActivity).reloadData()
                dismiss()
            })
    }
}
