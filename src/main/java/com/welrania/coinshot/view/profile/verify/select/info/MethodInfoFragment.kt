/*
 * Fragment that shows one verification method's information page, chosen by its "type" argument.
 * Once the view exists, applyTypeLayout branches on the type. "1won" shows the fourth image and
 * line and loads four 1won message keys. Any other type hides those, shows tvInfo, and loads the
 * 1000won texts plus two images through Glide. The type lives in the arguments, so the fragment
 * must be built with the type constructor for a page to show.
 */
package com.welrania.coinshot.view.profile.verify.select.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import kotlinx.android.synthetic.main.fragment_bank_verify_info.view.*

class MethodInfoFragment():Fragment() {

    // Kept in the arguments, so a fragment that the system re-creates shows the same method.
    constructor(type: String) : this() {
        // Stored under "type", the same key the type getter reads back.
        arguments = bundleOf("type" to type)
    }
    // Read on every access. requireArguments throws when no arguments were set, and the !! throws
    // when the bundle has no "type" entry.
    private val type get() = requireArguments().getString("type")!!

    private val translator= MessageLoader.DEFAULT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view= inflater.inflate(R.layout.fragment_bank_verify_info,container,false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyTypeLayout()
    }
    private fun applyTypeLayout(){
        // This is an exact match on "1won". Every other value, including "1000won", takes the else
        // branch.
        if(type.equals("1won")){
            //set visible layout
            view!!.iv_1w_4.visibility=View.VISIBLE
            view!!.tv4.visibility=View.VISIBLE
            view!!.tvInfo.visibility=View.GONE
            bindFirstWonTexts()
        }
        else{
            //set visible layout
            view!!.iv_1w_4.visibility=View.GONE
            view!!.tv4.visibility=View.GONE
            view!!.tvInfo.visibility=View.VISIBLE
            bindThousandWonTexts()
        }
    }
    // Fills the three shared lines and the tvInfo note for the transfer-receiving method.
    // Glide.with(this) ties both image loads to this fragment's lifecycle, so they stop when the
    // fragment goes away.
    private fun bindThousandWonTexts(){
        translator.setMessage(activity!!.applicationContext,"verification.bankAccount.method.info.1won.content.1",view!!.tv1)
        translator.setMessage(activity!!.applicationContext,"verification.bankAccount.method.info.1000won.content.2",view!!.tv2)
        translator.setMessage(activity!!.applicationContext,"verification.bankAccount.method.info.1000won.content.3",view!!.tv3)
        translator.setMessage(activity!!.applicationContext,"verification.bankAccount.receive.confirmAndRefund",view!!.tvInfo)
        Glide.with(this).load(R.drawable.img_1000won).into(view!!.iv_1w_1)
        Glide.with(this).load(R.drawable.img_1won_4).into(view!!.iv_1w_2)
    }
    // Only text is set here. The image views keep whatever the layout gives them.
    private fun bindFirstWonTexts(){
        translator.setMessage(activity!!.applicationContext,"verification.bankAccount.method.info.1won.content.1",view!!.tv1)
        translator.setMessage(activity!!.applicationContext,"verification.bankAccount.method.info.1won.content.2",view!!.tv2)
        translator.setMessage(activity!!.applicationContext,"verification.bankAccount.method.info.1won.content.3",view!!.tv3)
        translator.setMessage(activity!!.applicationContext,"verification.bankAccount.method.info.1won.content.4",view!!.tv4)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
