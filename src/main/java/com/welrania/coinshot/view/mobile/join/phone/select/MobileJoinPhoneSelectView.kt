/*
 * View contract for receiving the phone option list; the presenter arrives through LoadCallback.
 */
package com.welrania.coinshot.view.mobile.join.phone.select

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeNameUsedPhone

interface MobileJoinPhoneSelectView : LoadCallback<MobileJoinPhoneSelectPresenter> {
    fun showPhoneList(list: ArrayList<CodeNameUsedPhone.UsedPhone>)
}
