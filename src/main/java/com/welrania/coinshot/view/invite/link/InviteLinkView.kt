/*
 * View contract for the invite link screen, adding nothing beyond LoadCallback.
 */
package com.welrania.coinshot.view.invite.link

import com.welrania.coinshot.comm.LoadCallback

interface InviteLinkView: LoadCallback<InviteLinkPresenter> {

}
