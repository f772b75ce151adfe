/*
 * View side: receives its presenter through onItem and shows server language options.
 */
package com.welrania.coinshot.view.profile.autodebit.ars

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.SpinnerData

interface ArsVerifyView : LoadCallback<ArsVerifyPresenter> {
    fun showLanguages(list: List<SpinnerData>)
}
