/*
 * The activity implements it to receive the loaded FAQ list, and the presenter through
 * LoadCallback.
 */
package com.welrania.coinshot.view.mobile.support.faq

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeNameList

interface FaqView : LoadCallback<FaqPresenter> {
    fun showList(list: CodeNameList)
}
