/*
 * Shows the title part of the second Paynet step. It inflates fragment_international_second and
 * then sets the title text through MessageLoader once the view exists.
 */
package com.welrania.coinshot.view.paynet.second.topfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class PaynetSecondFragment : Fragment() {
    private val translator = MessageLoader


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because requireView only returns the view after onCreateView has supplied it.
        applyTranslations()
    }

    fun applyTranslations() {
        // Uses the application context of the host activity for the message lookup.
        translator.setMessage(
            activity!!.applicationContext,
            "kupay.charge.title",
            requireView().findViewById<TextView>(R.id.tvTitle)
        )

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_international_second, container, false)
    }


}
