/*
 * View contract for the manufacturer screen, receiving the fetched list to display.
 */
package com.welrania.coinshot.view.mobile.support.phone.manufacture

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeName

interface ManufactureView: LoadCallback<ManufacturePresenter> {
    fun showManufacturers(data: ArrayList<CodeName>)
}
