/*
 * Callbacks through which the presenter fills the inquiry screen with its country and category
 * lists.
 */
package com.welrania.coinshot.view.mobile.support.ask.submit

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.SpinnerData

interface MobileSupportAskSubmitView : LoadCallback<MobileSupportAskSubmitPresenter> {

    // 국가/카테고리 목록 표시
    fun showCountries(list: List<SpinnerData>)
    /**
     * Receives the rows for CategoryAdapter; each code must parse as an Int.
     */
    fun showCategories(list: ArrayList<CodeName>)

}
