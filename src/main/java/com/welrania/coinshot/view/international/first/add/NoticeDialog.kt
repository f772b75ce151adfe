/*
 * Builds a title-less notice dialog whose body depends on the notice type. A "popup" notice
 * renders the message as HTML, an "image" notice shows a remotely loaded picture, and an
 * "imageLink" notice also adds a second button that sends the link to an ACTION_VIEW intent. The
 * init block wires the close button, dispatches to one of the two private helpers, and then
 * applies localized labels through MessageLoader.
 */
package com.welrania.coinshot.view.international.first.add

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Notice
import com.welrania.coinshot.util.MessageLoader

/**
 * The notice is read only during construction, since it is a plain constructor parameter and no
 * property keeps it.
 */
class NoticeDialog(context: Context, notice: Notice) : Dialog(context) {
    private val labels = MessageLoader

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_notice)

        // The !! throws if the dialog has no window.
        val window: Window = window!!
        window.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        findViewById<Button>(R.id.btnUnderstand).setOnClickListener { dismiss() }
        // A type value that matches no branch leaves the image and message views at the layout's
        // default visibility.
        when (notice.type) {
            "popup" -> showHtmlMessage(notice.message)
            "image" -> showImageNotice(notice.image_url ?: "", null)
            "imageLink" -> showImageNotice(notice.image_url ?: "", notice.link_url)
        }

        val lp = window.attributes
        lp.copyFrom(window.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        labels.setMessage(context, "label.notice", findViewById<TextView>(R.id.tvTitle))
        labels.setMessage(context, "label.ok", findViewById<Button>(R.id.btnUnderstand))
    }

    /**
     * Hides the title and message so only the image and the buttons remain. With a null linkUrl,
     * the cancel button keeps its layout visibility and the close button keeps the listener set in
     * init.
     */
    private fun showImageNotice(imageUrl: String, linkUrl: String?) {
        findViewById<ImageView>(R.id.ivNotice).visibility = View.VISIBLE
        Glide.with(this.context)
                .load(imageUrl)
                .into(findViewById<ImageView>(R.id.ivNotice))
        findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        findViewById<TextView>(R.id.tvMessage).visibility = View.GONE

        findViewById<Button>(R.id.btnCancel).let { button ->
            if (linkUrl != null) {
                button.visibility = View.VISIBLE
                labels.setMessage(context, "label.dialog.certificate.complete", findViewById<Button>(R.id.btnUnderstand))
                labels.setMessage(context, "label.dialog.certificate", button)
                findViewById<Button>(R.id.btnUnderstand).setOnClickListener { dismiss() }
                // Tapping the link button starts the viewer but leaves the dialog open.
                button.setOnClickListener {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(linkUrl)
                    }
                    context.startActivity(intent)
                }
                // The colours are swapped so that the link button gets the primary fill and the
                // close button gets a grey one.
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                button.setTextColor(ContextCompat.getColor(context, R.color.white))
                findViewById<Button>(R.id.btnUnderstand).setBackgroundColor(ContextCompat.getColor(context, R.color.greyDF))
                findViewById<Button>(R.id.btnUnderstand).setTextColor(ContextCompat.getColor(context, R.color.grey6))
            }
        }
    }

    private fun showHtmlMessage(message: String?) {
        findViewById<ImageView>(R.id.ivNotice).visibility = View.GONE
        // The overload that takes flags exists only from API 24. Older versions use the
        // one-argument form, which behaves like FROM_HTML_MODE_LEGACY.
        if (Build.VERSION.SDK_INT < 24) {
            findViewById<TextView>(R.id.tvMessage).text = Html.fromHtml(message)
        } else {
            findViewById<TextView>(R.id.tvMessage).text = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
        }
    }

}
