/*
 * View contract: receives its presenter through onItem and displays the fetched account record.
 */
package com.welrania.coinshot.view.mobile.info

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoGetResponse

interface MobileMyInfoView : LoadCallback<MobileMyInfoPresenter> {
    fun showMvno(mvno: MvnoGetResponse)
}
