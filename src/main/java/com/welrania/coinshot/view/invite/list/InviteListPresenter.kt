/*
 * Presenter contract for the invite list: paged invitee loading, invite info, cancellation and
 * release.
 */
package com.welrania.coinshot.view.invite.list

import com.welrania.coinshot.comm.ValueCallback2

interface InviteListPresenter: ValueCallback2<InviteListView> {

    fun loadInvitees(page: Int)
    fun release()
    fun loadInviteInfo()
    fun cancelRequests()
}
