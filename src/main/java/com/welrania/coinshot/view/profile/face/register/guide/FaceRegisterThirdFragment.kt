/*
 * Third guide page: inflates its layout, then hands the third content key and its TextView to
 * MessageLoader.setMessage.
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

class FaceRegisterThirdFragment : Fragment() {

    private val analytics = MessageLoader

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_face_register_third, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is detached. The application context is passed, not the
        // activity.
        analytics.setMessage(context!!.applicationContext, "facelogin.guide.content.3", requireView().findViewById<TextView>(R.id.tvContent))
    }
}
