/*
 * Declares the operations paired with ChatPresenter through ValueCallback2, covering a multipart
 * request, refresh, loading, launching, item enabling and messages.
 */
package com.welrania.coinshot.view.support.chat

import android.app.Activity
import com.welrania.coinshot.comm.ValueCallback2
import okhttp3.MultipartBody

interface ChatView : ValueCallback2<ChatPresenter> {
    fun showChatList(item: MultipartBody.Part)

    fun refreshChat()

    fun showLoading()

    fun launchFor(activity: Activity)

    fun setItemEnabled(position: Int, enable: Boolean)

    fun showMessage(message: String)
}
