/*
 * View contract for the confirmation screen: it receives its presenter and renders the loaded
 * signup record.
 */
package com.welrania.coinshot.view.mobile.join.confirm.page1

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoSignupResponse

interface ConfirmView: LoadCallback<ConfirmPresenter> {
    fun showSignupInfo(info: MvnoSignupResponse)
}
