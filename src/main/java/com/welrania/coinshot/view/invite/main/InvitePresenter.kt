/*
 * Presenter contract for the invite screen: load the invite and the user's profile.
 */
package com.welrania.coinshot.view.invite.main

import com.welrania.coinshot.comm.ValueCallback2

interface InvitePresenter : ValueCallback2<InviteView> {

    fun loadInvite()
    fun loadUserProfile()
}
