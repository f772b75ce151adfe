/*
 * Shows the ten-step ATM cash guide: step titles, two step descriptions and the screen title are
 * filled through MessageLoader, and the step images come from URLs in a CodeName list. The list
 * travels in the fragment arguments, and the image views are filled only once the layout has been
 * inflated. Both jobs run from onViewCreated, because the synthetic view references only resolve
 * after onCreateView has returned the layout.
 */
package com.welrania.coinshot.view.wallet.charge.cash.select.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader
import kotlinx.android.synthetic.main.fragment_wallet_charge_cash_atm.*

class AtmGuideFragment() : Fragment() {

    // The list is kept in the arguments, so a fragment that the system re-creates shows the same
    // images; they load through this fragment's own Glide request manager.
    constructor(codeNames: ArrayList<CodeName>?) : this() { arguments = bundleOf("codeNames" to codeNames) }
    // A getter with no backing field, so the list is read from the arguments again on each access;
    // requireArguments fails if the fragment was made without them.
    @Suppress("UNCHECKED_CAST")
    private val codeNames get() = requireArguments().getSerializable("codeNames") as ArrayList<CodeName>?
    private val requestManager by lazy { Glide.with(this) }
    private val localizer = MessageLoader

    // Entries 0 to 9 fill the step 1 to step 10 image views in order, by position and not by any
    // code in the entry; a null or empty list leaves every image view as the layout draws it.
    private fun loadImages(list: ArrayList<CodeName>?) {
        if (!list.isNullOrEmpty()) {
            requestManager.load(list[0].url).into(vid_atm_guide_step_1)
            requestManager.load(list[1].url).into(vid_atm_guide_step_2)
            requestManager.load(list[2].url).into(vid_atm_guide_step_3)
            requestManager.load(list[3].url).into(vid_atm_guide_step_4)
            requestManager.load(list[4].url).into(vid_atm_guide_step_5)
            requestManager.load(list[5].url).into(vid_atm_guide_step_6)
            requestManager.load(list[6].url).into(vid_atm_guide_step_7)
            requestManager.load(list[7].url).into(vid_atm_guide_step_8)
            requestManager.load(list[8].url).into(vid_atm_guide_step_9)
            requestManager.load(list[9].url).into(vid_atm_guide_step_10)
        }
    }

    // Only steps 1 and 2 get a description text; steps 3 to 10 get a title only, and the title is
    // set first.
    private fun applyLabels() {
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.title", tvAtmTitle)

        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step1", tvStep1)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step1.description", tvStep1Content)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step2", tvStep2)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step2.description", tvStep2Content)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step3", tvStep3)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step4", tvStep4)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step5", tvStep5)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step6", tvStep6)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step7", tvStep7)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step8", tvStep8)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step9", tvStep9)
        localizer.setMessage(activity!!.applicationContext, "wallet.charge.cash.atm.guide.step10", tvStep10)
    }

    // Labels are set before images are requested, so the text shows even while the network loads
    // run.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyLabels()
        loadImages(codeNames)
    }

    // The view is not attached here (false), because the fragment manager adds the returned view
    // to the container itself.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater
            .inflate(R.layout.fragment_wallet_charge_cash_atm, container, false)
    }
}
