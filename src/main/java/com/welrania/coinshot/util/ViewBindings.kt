/*
 * Top-level helpers that take a view first and fill it either with a Glide-loaded image or with
 * text passed through MessageLoader. The JvmName makes Java callers see them as static methods of
 * ViewBindings.
 */
@file:JvmName("ViewBindings")
package com.welrania.coinshot.util

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

fun loadImage(view: ImageView, url: String?) {
    // A null or empty URL leaves the ImageView as it is; loadImageUrl below has no such check.
    if (url.isNullOrEmpty()) return
    Glide.with(view.context).load(url).into(view)
}

fun setTranslatedText(view: TextView, code: String?) {
    // The view's own context is passed along with the code and the view, so callers need only the
    // view.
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

fun loadImageUrl(view: ImageView, url: String) {
    Glide.with(view.context).load(url).into(view)
}
