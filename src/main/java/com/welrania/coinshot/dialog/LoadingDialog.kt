/*
 * Shows a blocking, title-less loading indicator in the theme the caller passes; Glide loads the
 * animated drawable into its ImageView, and the dialog can only be closed by code.
 */
package com.welrania.coinshot.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R

class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading)
        // Back presses and outside touches cannot close it, so whoever shows it must call
        // dismiss() when the work ends.
        setCancelable(false)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)

        val imageView: ImageView = findViewById(R.id.ivLoading)
        // Glide.with(context) ties the image load to that context's lifecycle.
        Glide.with(context).load(R.drawable.anim_loading).into(imageView)
    }
}
