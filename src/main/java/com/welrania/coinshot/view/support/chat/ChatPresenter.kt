/*
 * Declares the screen operations paired with ChatView through LoadCallback: error and loading
 * display, scrolling, hotline visibility and content, and access to the chat RecyclerView.
 */
package com.welrania.coinshot.view.support.chat

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.SupportHotline

interface ChatPresenter : LoadCallback<ChatView> {
    fun showError()

    fun hideLoading()

    fun scrollToBottom()

    fun setHotlineVisible(isVisible: Boolean)

    fun showHotline(hotline: SupportHotline)

    fun getChatRecyclerView(): RecyclerView
}
