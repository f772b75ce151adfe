package com.welrania.coinshot.view.invite.message

import com.welrania.coinshot.comm.LoadCallback

/**
 * InviteMessage MVP View 계약.
 */
interface InviteMessageView : LoadCallback<InviteMessagePresenter>
