/*
 * A full-width dialog showing two key-looked-up messages and a confirm button; when flag is true,
 * confirming also opens the ManageAccount page.
 */
package com.welrania.coinshot.view.profile.autodebit.main.code

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

class InfoDialog(activity: Context, code1: String, code2: String, flag: Boolean) : Dialog(activity) {
  private val textResolver = MessageLoader.DEFAULT

  /**
   * Dismisses before launching so the dialog is gone when the next page starts; with flag false
   * the button only closes it.
   */
  private fun onConfirmClick(flag: Boolean, activity: Context, view: View) {
    this.dismiss()
    if (flag)
      ReactPageState.launch(activity, ReactPage.ManageAccount, mutableMapOf())
  }
  init {
    this.requestWindowFeature(Window.FEATURE_NO_TITLE)
    this.setContentView(R.layout.dialog_simple)
    this.window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

    val lp: WindowManager.LayoutParams = this.window!!.attributes
    lp.copyFrom(this.window!!.attributes)
    lp.width = WindowManager.LayoutParams.MATCH_PARENT
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT

    findViewById<Button>(R.id.btnConfirm).setOnClickListener { onConfirmClick(flag, activity, it) }
    // Made visible here whatever the layout's default, so both messages show.
    findViewById<TextView>(R.id.tvContent2).visibility = View.VISIBLE
    textResolver.setMessage(activity, code1, findViewById(R.id.tvContent))
    textResolver.setMessage(activity, code2, findViewById(R.id.tvContent2))
  }
}
