/*
 * Adds the invite-flow query the presenter checks after the final upload.
 */
package com.welrania.coinshot.view.mobile.join.info.foreign

import com.welrania.coinshot.comm.LoadCallback

interface MobileJoinForeignRegisterView: LoadCallback<MobileJoinForeignRegisterPresenter> {
    fun isInviteFlow(): Boolean
}
