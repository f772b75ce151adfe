/*
 * Shows a title-less, cancelable action dialog for one chat message, with a delete button and a
 * second button whose label and callback depend on the message type. Picture types turn the second
 * button into save, and every other type, including null, into copy. Each button dismisses the
 * dialog before notifying the listener, and labels are looked up through MessageLoader by key.
 */
package com.welrania.coinshot.view.support.chat

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class ChatSelectDialog(context: Context, theme: Int, type: String?, listener: ChatSelectListener) : Dialog(context, theme) {
    private val stringProvider = MessageLoader

    interface ChatSelectListener {
        fun onCopy()
        fun onSave()
        fun onDelete()
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_chat_select)
        setCancelable(true)

        // Sets the window to full width and content height by editing its attribute object in
        // place.
        val wlManager = window!!.attributes
        wlManager.copyFrom(window!!.attributes)

        wlManager.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlManager.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // 삭제 버튼
        val delBtn = findViewById<Button>(R.id.btnDelete)
        stringProvider.setMessage(context, "support.chat.btn.delete", delBtn)
        delBtn.setOnClickListener {
            this.dismiss()
            listener.onDelete()
        }

        // 복사/저장 버튼
        val cpyBtn = findViewById<Button>(R.id.btnCopy)
        // These strings match the image message types the chat adapter binds, so image messages
        // get save instead of copy.
        if (type == "picture" || type == "adminpicture") {
            stringProvider.setMessage(context, "support.chat.btn.save", cpyBtn)
            cpyBtn.setOnClickListener(View.OnClickListener {
                this.dismiss()
                listener.onSave()
            })
        } else {
            stringProvider.setMessage(context, "support.chat.btn.copy", cpyBtn)
            cpyBtn.setOnClickListener(View.OnClickListener {
                this.dismiss()
                listener.onCopy()
            })
        }
    }
}
