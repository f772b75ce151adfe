/*
 * Receives its presenter, and in showPhones the fetched list on the main thread.
 */
package com.welrania.coinshot.view.mobile.support.phone.list

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoAvailablePhone

interface MobilePhoneListView: LoadCallback<MobilePhoneListPresenter> {
    fun showPhones(data: ArrayList<MvnoAvailablePhone>)
}
