/*
 * View side of the change-password screen; adds nothing beyond LoadCallback.
 */
package com.welrania.coinshot.view.profile.password

import com.welrania.coinshot.comm.LoadCallback

interface ChangePasswordView : LoadCallback<ChangePasswordPresenter> {
}
