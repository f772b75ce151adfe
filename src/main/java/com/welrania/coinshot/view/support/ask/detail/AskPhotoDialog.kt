/*
 * A titleless dialog that shows one image. Glide loads the given photo string into a zoomable
 * PhotoView, and a close button dismisses the dialog.
 */
package com.welrania.coinshot.view.support.ask.detail

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.github.chrisbanes.photoview.PhotoView

/**
 * The caller supplies the theme; AnswerAdapter passes DialogTransparent.
 */
class AskPhotoDialog(context: Context, theme: Int, photo: String) : Dialog(context, theme) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_ask_photo)

        // Asks for a window as wide as its parent and as tall as its content.
        window!!.attributes.apply {
            copyFrom(window!!.attributes)
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(::onCloseClick)

        Glide.with(context)
                .load(photo)
                .into(findViewById<PhotoView>(R.id.pvPhoto))
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
