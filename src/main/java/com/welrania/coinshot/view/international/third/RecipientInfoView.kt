/*
 * View contract that receives the loaded international history detail for display.
 */
package com.welrania.coinshot.view.international.third

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.InternationalHistory

interface RecipientInfoView : LoadCallback<RecipientInfoPresenter> {
    fun showRecipientInfo(result: InternationalHistory)
}
