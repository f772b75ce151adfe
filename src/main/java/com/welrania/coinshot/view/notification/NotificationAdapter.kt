/*
 * Renders a flat list that mixes day headers and notifications, choosing the row layout by whether
 * each entry is a NotificationHeader. Notification rows show the title and content converted from
 * HTML, the HH:mm time from create_dt, and a tap action chosen from the link. Account-number runs
 * in the content become LinkSpans, whose taps come back through copyAccount to the clipboard. The
 * adapter keeps the list it was given, so rows change only when the list's owner mutates it and
 * notifies.
 */
package com.welrania.coinshot.view.notification

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Notification
import com.welrania.coinshot.data.NotificationHeader
import com.welrania.coinshot.data.NotificationParent
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.HtmlUtils
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.chat.SupportChatActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * items is the caller's list itself; its size and contents are read on each call, so the caller
 * must notify after changing it.
 */
class NotificationAdapter(private val items: List<NotificationParent>, val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headerViewType = 0
    private val itemViewType = 1

    private val messages = MessageLoader

    private fun copyToClipboard(text: String) {
        Logger.debug("copyAccount : $text")
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("virtual", text))
        messages.showMessage(context, "message.account.copied")
    }

    // Spans account numbers so that a tap copies them
    private fun linkify(text: String) : SpannableString {
        // Matches the literal prefix 9350 followed by exactly ten digits, fourteen characters in
        // all; in a run such as 93501234567890 the span covers all of it, and find() continues
        // after each match, so several numbers in one text each get a span.
        val pattern = Pattern.compile("(9350)\\d{10}", Pattern.CASE_INSENSITIVE)
        val spanRet = SpannableString(text)
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            // The span keeps the whole text and the match bounds; end is exclusive, as in
            // substring.
            spanRet.setSpan(LinkSpan(text, start, end,this), start, end, 0)
        }
        return spanRet
    }

    private fun isHeader(position: Int): Boolean {
        return items[position] is NotificationHeader
    }

    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) items.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position)) headerViewType else itemViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderHolder) {
            val header = ((items[position] as NotificationHeader))
            holder.titleView.text = header.date
        }
        else if (holder is ItemHolder) {
            val notification = (items[position] as Notification)
            // Parses the full timestamp with its numeric zone offset, then prints only hours and
            // minutes in the device's default time zone; a create_dt in another shape makes parse
            // throw.
            val unformattedDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.KOREA).parse(notification.create_dt)
            val time : CharSequence = SimpleDateFormat("HH:mm", Locale.KOREA).format(unformattedDate)
            with(holder) {
                val title : CharSequence = HtmlUtils.htmlToText(notification.title)
                titleView.text = title
                timeView.text = time
                val content : String = HtmlUtils.htmlToText(notification.content)
                // Without this movement method the ClickableSpans in the content would not receive
                // taps.
                contentView.movementMethod = LinkMovementMethod.getInstance()
                contentView.setText(linkify(content), TextView.BufferType.SPANNABLE)
                layout.setOnClickListener {
                    // Links are tested by substring in this order and the first hit wins; a link
                    // matching none leaves the tap without effect.
                    when {
                        notification.link.contains("iboard") ->
                            ActivityNavigator.startPageClearTop(context, SupportChatActivity::class.java)
                        notification.link.contains("send/details") ->
                            ReactPageState.launch(context, ReactPage.History_International_List, LinkedHashMap())
                        notification.link.contains("domestic/transactions") ->
                            ReactPageState.launch(context, ReactPage.History_Local_List, LinkedHashMap())
                        notification.link.contains("m.me") || notification.link.contains("bit.ly") || notification.link.contains("facebook.com") ->
                            ActivityNavigator.openExternalLink(context, notification.link)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View type 0 gets the header layout; every other value gets the notification row.
        return if (viewType == headerViewType) {
            val view = inflater.inflate(R.layout.header_notification, parent, false)
            HeaderHolder(view)
        }
        else {
            val view = inflater.inflate(R.layout.item_notification, parent, false)
            ItemHolder(view)
        }
    }

    /**
     * Entry point for LinkSpan taps; copies the string and shows the copied message.
     */
    fun copyAccount(str: String) {
        copyToClipboard(str)
    }

    class ItemHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val timeView: TextView = itemView.findViewById(R.id.tvTime)
        val contentView : TextView = itemView.findViewById(R.id.tvContent)
        val layout: ConstraintLayout = itemView.findViewById(R.id.itemLayout)
    }

    class HeaderHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val titleView: TextView = itemView.findViewById(R.id.tvDate)
    }
}
