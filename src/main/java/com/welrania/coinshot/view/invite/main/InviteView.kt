/*
 * Lets InvitePresenterImpl deliver the loaded invite and user profile to the screen.
 */
package com.welrania.coinshot.view.invite.main

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Invite
import com.welrania.coinshot.data.UserProfile

interface InviteView : LoadCallback<InvitePresenter> {

    fun showInvite(info: Invite)
    fun showUserProfile(info: UserProfile)
}
