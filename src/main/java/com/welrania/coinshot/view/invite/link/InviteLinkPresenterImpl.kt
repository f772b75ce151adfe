/*
 * Copies the invite link to the system clipboard as plain text and shows a localized confirmation;
 * onResult rebinds the current view and starts its setup through onStart2.
 */
package com.welrania.coinshot.view.invite.link

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.welrania.coinshot.util.MessageLoader

class InviteLinkPresenterImpl(
    private val context: Context,
    private var view: InviteLinkView
) : InviteLinkPresenter {

    private val localizedText = MessageLoader

    init {
        // Registers itself with the view during construction, so the view holds this presenter as
        // soon as the constructor returns.
        view.onItem(this)
    }

    override fun onResult(view: InviteLinkView) {
        this.view = view
        view.onStart2()
    }

    override fun copyInviteLink(inviteLink: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("link", inviteLink)
        clipboard.setPrimaryClip(clip)

        localizedText.showMessage(context, "msg.invite.copied")
    }

    override fun detach() {
        localizedText.dispose()
    }

}
