/*
 * Presenter contract for the invite link screen: copying the link and detaching.
 */
package com.welrania.coinshot.view.invite.link

import com.welrania.coinshot.comm.ValueCallback2

interface InviteLinkPresenter: ValueCallback2<InviteLinkView> {

    fun copyInviteLink(inviteLink: String)
    fun detach()
}
