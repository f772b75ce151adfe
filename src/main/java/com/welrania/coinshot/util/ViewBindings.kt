package com.welrania.coinshot.util

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.c

fun loadImage(view: ImageView, url: String?) {
    // A null or empty url leaves the view showing whatever it had.
    if (url.isNullOrEmpty()) return
    c.v(view.context).y(url).E0(view)
}

fun setTranslatedText(view: TextView, code: String) {
    MessageLoader.setMessage(view.context, code, view)
}

fun setTranslatedTextWithPostfix(view: TextView, translatePostfix: String, postfix: String) {
    MessageLoader.appendMessage(view.context, translatePostfix, view, postfix)
}

fun setTranslatedTextWithPrefix(view: TextView, translatePrefix: String, prefix: String) {
    MessageLoader.prependMessage(view.context, translatePrefix, view, prefix)
}

fun setTranslatedHint(view: EditText, code: String) {
    MessageLoader.setEditHintMessage(view.context, code, view)
}

/**
 * Unlike loadImage, the url is passed to the loader without an empty check.
 */
fun loadImageUrl(view: ImageView, url: String) {
    c.v(view.context).y(url).E0(view)
}
