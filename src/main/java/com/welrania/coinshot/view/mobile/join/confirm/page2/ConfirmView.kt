/*
 * Receives its presenter and displays the loaded signup summary.
 */
package com.welrania.coinshot.view.mobile.join.confirm.page2

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoSignupResponse

interface ConfirmView : LoadCallback<ConfirmPresenter> {

    fun showMvnoInfo(mInfo: MvnoSignupResponse)

}
