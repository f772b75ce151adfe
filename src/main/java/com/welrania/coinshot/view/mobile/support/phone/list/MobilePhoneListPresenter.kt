/*
 * Presenter for the phone list; searchPhones fetches matching phones for the view.
 */
package com.welrania.coinshot.view.mobile.support.phone.list

import com.welrania.coinshot.comm.ValueCallback2

interface MobilePhoneListPresenter: ValueCallback2<MobilePhoneListView> {
    fun dispose()
    fun searchPhones(keyword: String)
}
