/*
 * Bottom-anchored, untitled dialog that walks through the convenience-store payment steps and
 * shows the payment code and its barcode bitmap. Everything is wired in init: texts are filled by
 * message key, the image loads through the passed Glide RequestManager, and the back icon
 * dismisses the dialog.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs.guide

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class WalletCvsHowToDialog(
  context: Context,
  themeResId: Int,
  glideManager: RequestManager,
  code: String,
  bitmap: Bitmap?
) : Dialog(context, themeResId) {
  private val tracker = MessageLoader

  init {
    // The title feature must be requested before content is set, because Android rejects feature
    // requests after setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(R.layout.dialog_wallet_charge_cash_cvs_guide)
    window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
    window!!.setGravity(Gravity.BOTTOM)

    val lp = window!!.attributes
    lp.copyFrom(window!!.attributes)
    lp.width = WindowManager.LayoutParams.MATCH_PARENT
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT

    // These lookups depend on setContentView having run first. Otherwise findViewById finds
    // nothing.
    tracker.setMessage(context, "wallet.charge.cash.cvs.howto", findViewById(R.id.tvTitle))
    tracker.setMessage(context, "wallet.charge.cash.cvs.howto.step1", findViewById(R.id.tvStep1))
    tracker.setMessage(context, "wallet.charge.cash.cvs.howto.step2", findViewById(R.id.tvStep2))
    tracker.setMessage(context, "wallet.charge.cash.cvs.howto.step3", findViewById(R.id.tvStep3))
    tracker.setMessage(
      context,
      "wallet.charge.cash.cvs.guide.step3.description",
      findViewById(R.id.tvStep2Content)
    )
    tracker.setMessage(
      context,
      "wallet.charge.cash.cvs.guide.step4.description",
      findViewById(R.id.tvStep3Content)
    )

    findViewById<TextView>(R.id.tvCode)
      .text = code
    glideManager.load(bitmap)
      .into(
        findViewById<ImageView>(R.id.ivBarcode)
      )

    findViewById<ImageView>(R.id.ivBack)
      .setOnClickListener {
        dismiss()
      }
  }
}
