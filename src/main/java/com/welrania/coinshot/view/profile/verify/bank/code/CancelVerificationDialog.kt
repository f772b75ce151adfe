/*
 * Asks for confirmation before cancelling the pending bank-account verification. The cancel button
 * only closes the dialog, while OK sends the service's delete request on an IO thread and handles
 * the result on the main thread. Whether the delete succeeds or fails, the dialog is dismissed and
 * the given activity is finished, so the user leaves the code-entry screen either way.
 */
package com.welrania.coinshot.view.profile.verify.bank.code

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CancelVerificationDialog(private val activity: Activity,
                               private val service: RetrofitService): Dialog(activity) {

  private val strings = MessageLoader.DEFAULT

  init {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.dialog_simple_notitle)
    // The width and height below are written into the window's own attributes object.
    val params = window!!.attributes
    params.copyFrom(window!!.attributes)
    params.width = ViewGroup.LayoutParams.MATCH_PARENT
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    strings.setHtmlMessage(activity, "verification.bankAccount.cancel.dialog.content", findViewById(R.id.TEXTVIEW_DIALOG_TEXT))
    strings.setMessage(activity, "label.ok", findViewById(R.id.BUTTON_DIALOG_OK))
    strings.setMessage(activity, "btn.cancel", findViewById(R.id.BUTTON_CANCEL))
    val cancelButton = findViewById<Button>(R.id.BUTTON_CANCEL)
    val okButton = findViewById<Button>(R.id.BUTTON_DIALOG_OK)
    cancelButton.setOnClickListener { v -> this.onDismissClicked(v) }
    okButton.setOnClickListener { v -> this.onConfirmClicked(v) }
  }

  private fun onDismissClicked(v: View) {
      this.dismiss()
  }

  private fun onConfirmClicked(v: View) {
      // cancel verification.
      deleteVerification()
  }

  private fun deleteVerification() {
    // The returned subscription is not kept, so nothing here can cancel the request once it has
    // started.
    this.service.delete1wonVerification()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({this.onDeleteSuccess(it)}, {this.onDeleteError(it)})
  }

  /**
   * The Boolean emitted by the service is only logged; the success toast is shown whatever its
   * value.
   */
  private fun onDeleteSuccess(b: Boolean) {
    Logger.debug("verify cancel : $b")
    strings.showMessageToast(activity, "verification.bankAccount.cancel.content")
    dismiss()
    // This finishes the activity that was passed in, which in this package is the code-entry
    // screen, so the user returns past it.
    activity.finish()
  }

  /**
   * On failure the shared error handler shows the message, and the user still leaves the screen as
   * on success.
   */
  private fun onDeleteError(e: Throwable) {
    Logger.debug("verify cancel failed: $e")
    ErrorHandler.showErrorMessage(activity, e)
    dismiss()
    activity.finish()
  }
}
