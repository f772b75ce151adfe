/*
 * Declares what the presenter can do to the upload screen: fill the country list, reach the ID
 * number field and show a masked, locked ID number.
 */
package com.welrania.coinshot.view.register.second.upload

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.SpinnerData
import com.rengwuxian.materialedittext.MaterialEditText

interface RegisterSecondUploadView : LoadCallback<RegisterSecondUploadPresenter> {

    fun showCountries(countries: List<SpinnerData>)

    fun getIdNumberField(): MaterialEditText
    fun showMaskedIdNumber(masked: String)

}
