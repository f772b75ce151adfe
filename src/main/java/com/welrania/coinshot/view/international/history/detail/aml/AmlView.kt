package com.welrania.coinshot.view.international.history.detail.aml

import com.welrania.coinshot.comm.LoadCallback

/**
 * View side of the AML form, driven by the presenter's submit results.
 */
interface AmlView : LoadCallback<AmlPresenter> {

    fun showError(e: Throwable)
    fun closeScreen()
    fun hideViolations()
}
