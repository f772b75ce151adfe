/*
 * Shows the four-step convenience-store cash guide. All of its content is localized text that
 * MessageLoader puts into the layout's text views, with no images and no arguments. The labels are
 * filled in onViewCreated, after the layout exists.
 */
package com.welrania.coinshot.view.wallet.charge.cash.select.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import kotlinx.android.synthetic.main.fragment_wallet_charge_cash_convenience.*

class CvsGuideFragment : Fragment() {
    private val localizer = MessageLoader

    // Each of the four steps gets both a title and a description; the screen title is set last.
    private fun applyLabels() {
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.cvs.guide.step1", tvStep1)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.cvs.guide.step1.description", tvStep1Content)

        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.cvs.guide.step2", tvStep2)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.cvs.guide.step2.description", tvStep2Content)

        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.cvs.guide.step3", tvStep3)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.cvs.guide.step3.description", tvStep3Content)

        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.cvs.guide.step4", tvStep4)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.cvs.guide.step4.description", tvStep4Content)

        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.convenience.title", tvConvenienceTitle)
    }

    // Runs on each view creation, so a re-created view is labelled again.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyLabels()
    }

    // Inflated without attaching, since the fragment manager attaches the returned view.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater
            .inflate(R.layout.fragment_wallet_charge_cash_convenience, container, false)
    }
}
