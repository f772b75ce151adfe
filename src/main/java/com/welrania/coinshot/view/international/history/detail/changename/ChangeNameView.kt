/*
 * View contract for the change-name screen: gets the presenter through LoadCallback and displays
 * the loaded field formats.
 */
package com.welrania.coinshot.view.international.history.detail.changename

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.ChangeNameFormat

interface ChangeNameView: LoadCallback<ChangeNamePresenter> {
    fun showChangeNames(formatList: List<ChangeNameFormat>)
}
