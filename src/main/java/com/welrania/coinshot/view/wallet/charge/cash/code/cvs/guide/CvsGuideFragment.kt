/*
 * Shows the staff guide for one convenience-store chain as a scrolling list. The chain type, guide
 * data, image and code travel in the fragment arguments. onCreateView inflates the layout.
 * onViewCreated then picks that chain's entries and hands them, with the image and code, to a
 * WalletCvsGuideAdapter.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs.guide

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.GuideImageList
import com.welrania.coinshot.util.Logger

import kotlinx.android.synthetic.main.fragment_wallet_charge_cash_convenience_staff_guide.*

class CvsGuideFragment() :
    Fragment() {

    // Kept in the arguments, so a fragment that the system re-creates shows the same guide.
    constructor(type: String, guideList: GuideImageList, image: Bitmap, code: String) : this() {
        arguments = bundleOf("type" to type, "guideList" to guideList, "image" to image, "code" to code)
    }
    // Each getter reads the arguments again on every access. A missing key makes the !! or the
    // cast throw, so the fragment must be built with the four-argument constructor.
    private val type get() = requireArguments().getString("type")!!
    private val guideList get() = requireArguments().getSerializable("guideList") as GuideImageList
    private val image get() = requireArguments().getParcelable<Bitmap>("image")!!
    private val code get() = requireArguments().getString("code")!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Glide request manager tied to this fragment's lifecycle; the adapter receives it next to
        // the application context.
        val context = Glide.with(this)

        Logger.log("fragment type : $type")
        // Guide entries for the selected store chain; unknown types show an empty list
        val guideCodes: ArrayList<CodeName> =
            when (type) {
                "gs" -> guideList.list!!.gs!!
                "emart" -> guideList.list!!.emart!!
                "seven" -> guideList.list!!.seven!!
                else -> ArrayList()
            }

        // For "gs", "emart" or "seven", a null list or chain entry has already thrown through !!
        // before this point.
        val guideImageAdapter =
            WalletCvsGuideAdapter(activity!!.applicationContext,
                context, type, guideCodes, image, code)
        wallet_charge_cash_guide_item_rv.run {
            adapter = guideImageAdapter
            layoutManager =
                LinearLayoutManager(activity!!.applicationContext)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wallet_charge_cash_convenience_staff_guide,
            container, false)
    }

}
