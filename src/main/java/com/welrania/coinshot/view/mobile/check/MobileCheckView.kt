/*
 * View contract: shows a loaded plan or an error; the presenter arrives through LoadCallback.
 */
package com.welrania.coinshot.view.mobile.check

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoUserPlan

interface MobileCheckView : LoadCallback<MobileCheckPresenter> {
    fun showPlan(plan: MvnoUserPlan)
    fun showError()
}
