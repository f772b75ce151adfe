/*
 * Binds a mixed list of date headers and chat messages into a RecyclerView, using two holder kinds
 * chosen by whether each entry is a ChatListHeader. getItemViewType classifies each position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the entry back to
 * its concrete class and fills it in. A message's type string decides which side of the shared
 * item layout is shown, user or admin, and whether that side shows text or an image. Long presses
 * report the message to the listener, and taps on image messages open a photo dialog.
 */
package com.welrania.coinshot.view.support.chat

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.ChatList
import com.welrania.coinshot.data.ChatListHeader
import com.welrania.coinshot.data.ChatListTotal
import com.welrania.coinshot.view.support.ask.detail.AskPhotoDialog

class ChatAdapter(
    val context: Context,
    data: ArrayList<ChatListTotal>,
    val requestManager: RequestManager,
    private val listener: OnChatItemActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val headerViewType = 0
    private val chatViewType = 1
    /**
     * Holds the caller's list itself, not a copy, so the caller must notify the adapter after
     * changing that list.
     */
    private val chatList: ArrayList<ChatListTotal> = data

    interface OnChatItemActionListener {
        /**
         * Called on a long press; seq is 0 when the message has none, content is passed for text
         * messages and null for image messages, and imageUrl is the reverse.
         */
        fun onItemAction(seq: Long, type: String?, content: String?, imageUrl: String?)
    }

    private fun isHeader(position: Int): Boolean {
        // Any entry that is not a ChatListHeader counts as a chat message.
        return when (chatList[position]) {
            is ChatListHeader -> true
            else -> false
        }
    }

    override fun getItemCount() = if (chatList.isNotEmpty()) chatList.size else 0

    override fun getItemViewType(position: Int): Int {
        // Header entries map to 0 and every other entry to 1; onCreateViewHolder depends on these
        // two values.
        return when (isHeader(position)) {
            true -> headerViewType
            else -> chatViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                // The cast relies on the holder type having been picked from this same position's
                // entry class in getItemViewType.
                val item: ChatListHeader = chatList[position] as ChatListHeader
                holder.dateText.text = item.create_dt
            }
            is ChatViewHolder -> {
                val item: ChatList = chatList[position] as ChatList

                // Each branch sets visibility and listeners on both containers because a holder is
                // reused for different messages as the list scrolls.
                when (item.type) {
                    "answer" -> {
                        holder.textContainer.visibility = View.GONE

                        holder.answerContainer.visibility = View.VISIBLE
                        holder.answerText.visibility = View.VISIBLE
                        holder.adminImage.visibility = View.GONE

                        holder.answerText.text = item.content
                        // Keeps characters 11 through 15 of create_dt as the time label; a null
                        // create_dt gives null text, and a string shorter than 16 characters makes
                        // substring throw.
                        holder.answerTime.text = item.create_dt?.substring(11, 16)

                        // Clears a tap listener left by an admin picture bound earlier to this
                        // recycled holder, so tapping an answer opens no photo.
                        holder.answerContainer.setOnClickListener(null)
                        holder.answerContainer.setOnLongClickListener {
                            listener.onItemAction(item.seq ?: 0, item.type, item.content, null)

                            true
                        }
                    }

                    "board" -> {
                        holder.textContainer.visibility = View.VISIBLE
                        holder.answerContainer.visibility = View.GONE

                        holder.boardText.visibility = View.VISIBLE
                        holder.pictureImage.visibility = View.GONE

                        holder.boardText.text = item.content
                        holder.boardTime.text = item.create_dt?.substring(11, 16)

                        // Clears a tap listener left by a user picture bound earlier to this
                        // recycled holder.
                        holder.textContainer.setOnClickListener(null)
                        holder.textContainer.setOnLongClickListener {
                            listener.onItemAction(item.seq ?: 0, item.type, item.content, null)

                            true
                        }
                    }

                    "picture" -> {
                        holder.textContainer.visibility = View.VISIBLE
                        holder.answerContainer.visibility = View.GONE

                        holder.boardText.visibility = View.GONE
                        holder.pictureImage.visibility = View.VISIBLE

                        // Glide loads image_url into the user image view asynchronously.
                        requestManager
                            .load(item.image_url)
                            .into(holder.pictureImage)

                        // 21버전 이하에서는 RoundRect가 되지 않는다.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // The background supplies the outline that clipToOutline rounds the
                            // image to; outline clipping only exists from API 21, so older
                            // versions show square images.
                            holder.pictureImage.background = ContextCompat.getDrawable(context, R.drawable.chat_img_back_me)
                            holder.pictureImage.clipToOutline = true
                        }

                        holder.boardTime.text = item.create_dt?.substring(11, 16)

                        // Unlike the text branches, the tap listener is set afterwards, depending
                        // on whether an image URL exists.
                        holder.textContainer.setOnLongClickListener {
                            listener.onItemAction(item.seq ?: 0, item.type, null, item.image_url)

                            true
                        }

                        // With a URL, a tap opens AskPhotoDialog on that image; without one, the
                        // tap listener from an earlier bind is removed.
                        if (item.image_url != null) {
                            holder.textContainer.setOnClickListener {
                                val photoDialog = AskPhotoDialog(context, R.style.DialogTransparent, item.image_url)
                                photoDialog.show()
                            }
                        } else {
                            holder.textContainer.setOnClickListener(null)
                            return
                        }
                    }

                    "adminpicture" -> {
                        holder.textContainer.visibility = View.GONE
                        holder.answerContainer.visibility = View.VISIBLE

                        holder.answerText.visibility = View.GONE
                        holder.adminImage.visibility = View.VISIBLE

                        requestManager
                            .load(item.image_url)
                            .into(holder.adminImage)

                        // 21버전 이하에서는 RoundRect가 되지 않는다.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Only clipping is enabled here; no background is assigned in code,
                            // unlike the user picture branch.
                            holder.adminImage.clipToOutline = true
                        }

                        holder.answerTime.text = item.create_dt?.substring(11, 16)

                        if (item.image_url != null) {
                            holder.answerContainer.setOnClickListener {
                                val photoDialog = AskPhotoDialog(context, R.style.DialogTransparent, item.image_url)
                                photoDialog.show()
                            }
                        } else {
                            holder.answerContainer.setOnClickListener(null)
                        }

                        // Reports the image URL with null content, as the user picture branch
                        // does.
                        holder.answerContainer.setOnLongClickListener {
                            listener.onItemAction(item.seq ?: 0, item.type, null, item.image_url)

                            true
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Any value other than headerViewType builds a chat holder.
            headerViewType -> HeaderViewHolder(parent)
            else -> ChatViewHolder(parent)
        }
    }

    /**
     * Inflated with attachToRoot false, since RecyclerView attaches item views itself.
     */
    inner class HeaderViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_chat_header, parent, false)
        ) {
        val dateText: TextView = itemView.findViewById(R.id.chatHeaderDate)
    }

    /**
     * One layout holds both the user bubble and the admin bubble; binding shows one container and
     * hides the other.
     */
    inner class ChatViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_chat, parent, false)
        ) {
        val textContainer: ConstraintLayout = itemView.findViewById(R.id.chatUserLayout) // 유저의 문의
        val answerContainer: ConstraintLayout = itemView.findViewById(R.id.chatAdminLayout) // 관리자 답변

        val boardText: TextView = itemView.findViewById(R.id.chatUserText) // 유저의 문의 텍스트
        val answerText: TextView = itemView.findViewById(R.id.chatAdminText) // 관리자 답변 텍스트

        val boardTime: TextView = itemView.findViewById(R.id.chatUserTime) // 유저의 문의 시간
        val answerTime: TextView = itemView.findViewById(R.id.chatAdminTime) // 관리자 답변 시간

        val adminImage: ImageView = itemView.findViewById(R.id.chatAdminImage) // 관리자 이미지
        val pictureImage: ImageView = itemView.findViewById(R.id.chatUserImage) // 유저 입력 이미지
    }
}
