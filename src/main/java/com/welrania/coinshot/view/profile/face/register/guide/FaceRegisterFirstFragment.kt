/*
 * First guide page: inflates its layout, then hands the title key and first content key, each with
 * its TextView, to MessageLoader.setMessage.
 */
package com.welrania.coinshot.view.profile.face.register.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class FaceRegisterFirstFragment : Fragment() {

    private val analytics = MessageLoader

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_face_register_first, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is detached. onViewCreated runs while the fragment is
        // attached. The application context is used rather than the activity.
        analytics.setMessage(context!!.applicationContext, "facelogin.guide.title", requireView().findViewById<TextView>(R.id.tvTitle1))
        analytics.setMessage(context!!.applicationContext, "facelogin.guide.content.1", requireView().findViewById<TextView>(R.id.tvContent))
    }
}
