/*
 * Presenter contract for the terms screen, with onResult coming from ValueCallback2.
 */
package com.welrania.coinshot.view.local.conditions

import android.widget.TextView
import com.welrania.coinshot.comm.ValueCallback2

interface ConditionsPresenter : ValueCallback2<ConditionsView> {
    fun detach()
    fun agreeToTerms(agree: Boolean)
    fun loadTerms(tv: TextView)
}
