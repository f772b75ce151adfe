package com.welrania.coinshot.view.support.faq

import com.welrania.coinshot.comm.ValueCallback2

/**
 * Presenter contract for the FAQ screen, taking its view through the inherited onResult.
 */
interface SupportFaqPresenter : ValueCallback2<SupportFaqView> {
    fun loadFaqs()

    fun detachView()
}
