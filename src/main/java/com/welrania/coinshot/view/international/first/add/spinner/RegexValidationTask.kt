/*
 * Delayed validation step scheduled by RecipientFormAdapter's text watchers. It runs on a Timer
 * thread and hands its view work to the activity's UI thread. There it checks the trimmed text
 * against the row's regex, shows or hides the error message, and stores either the field text or
 * an empty string through the adapter.
 */
package com.welrania.coinshot.view.international.first.add.spinner

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welrania.coinshot.util.MessageLoader
import java.util.TimerTask
import java.util.regex.Pattern

class RegexValidationTask(val adapter: RecipientFormAdapter, val regex: String,
                               val editable: Editable?,
                               val errorView: TextView,
                               val name : String,
                               val text : EditText,
                               val errorMessage: String,
                               val required : Boolean) :
    TimerTask() {

  override fun run() {
    // Views may only be touched on the UI thread, while run() itself is called on the Timer's own
    // thread.
    adapter.activity.runOnUiThread(Runnable{
      // Pattern.matches needs the whole trimmed string to match: with regex "\d+", "12 " passes
      // but "12a" fails.
      if (Pattern.matches(regex, editable.toString().trim())) {
        errorView.visibility = View.GONE

        adapter.savePreference(name, text.text.toString())
      } else {
        errorView.visibility = View.VISIBLE
        MessageLoader.setMessage(adapter.activity.applicationContext, errorMessage, errorView)

        adapter.savePreference(name, "")

        // An optional field left blank still stores "", but its error message is hidden again.
        if (!required && text.text.toString().trim() == "") {
          errorView.visibility = View.GONE
        }
      }
    })
  }
}
