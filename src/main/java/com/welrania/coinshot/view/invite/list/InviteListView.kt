/*
 * View contract the invite list presenter drives: invite statistics, access to the list view, and
 * turning the empty state on or off.
 */
package com.welrania.coinshot.view.invite.list

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Invite

interface InviteListView: LoadCallback<InviteListPresenter> {

    fun showInviteInfo(info: Invite)
    fun getInviteRecycler(): RecyclerView
    fun showEmptyState()
    fun hideEmptyState()
}
