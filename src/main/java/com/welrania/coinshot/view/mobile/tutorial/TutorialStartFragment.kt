/*
 * The last tutorial page. It shows a localized start label, and its start button sets result 100
 * and finishes the host activity, the same result the activity's close, skip and back paths use.
 */
package com.welrania.coinshot.view.mobile.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

/**
 * 튜토리얼 종료 페이지
 * */
class TutorialStartFragment : Fragment() {

    private val localizer = MessageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_mobile_tutorial5, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if activity is null.
        val context = activity!!.applicationContext
        // The label text is looked up with the application context taken from the host activity.
        val startTitle = view.findViewById<TextView>(R.id.tvStart)
        localizer.setMessage(context, "mvno.tutorial.start", startTitle)

        view.findViewById<ConstraintLayout>(R.id.layoutStart).setOnClickListener {
            // The result is set before finish so the caller receives code 100.
            activity!!.setResult(100)
            activity!!.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
