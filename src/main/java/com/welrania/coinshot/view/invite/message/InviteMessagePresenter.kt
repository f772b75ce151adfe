/*
 * Defines what the invite-message screen asks of its presenter: sending an invite to a number and
 * cancelling that work.
 */
package com.welrania.coinshot.view.invite.message

import com.welrania.coinshot.comm.ValueCallback2

/**
 * InviteMessage MVP Presenter 계약.
 */
interface InviteMessagePresenter : ValueCallback2<InviteMessageView> {

    fun requestInvite(num: String)

    fun dispose()
}
