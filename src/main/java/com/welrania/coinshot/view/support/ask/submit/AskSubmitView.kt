/*
 * Declares the callbacks through which the inquiry screen receives its category list and its
 * country choices.
 */
package com.welrania.coinshot.view.support.ask.submit

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.QnaFormat
import com.welrania.coinshot.data.SpinnerData

interface AskSubmitView : LoadCallback<AskSubmitPresenter> {

    fun showCategories(categories: List<QnaFormat.Category>)

    fun showCountries(countryCategories: List<SpinnerData>)

}
