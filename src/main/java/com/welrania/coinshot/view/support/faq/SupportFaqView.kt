package com.welrania.coinshot.view.support.faq

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Faq

/**
 * View contract for the FAQ screen, receiving the loaded list through showFaqs and its presenter
 * through LoadCallback.
 */
interface SupportFaqView: LoadCallback<SupportFaqPresenter> {
    fun showFaqs(faqs: List<Faq>)
}
