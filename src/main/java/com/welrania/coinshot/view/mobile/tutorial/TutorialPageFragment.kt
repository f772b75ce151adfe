/*
 * Shows one tutorial image. newInstance stores a CodeName in the fragment's arguments under
 * "item". onViewCreated reads it back and has Glide load its url into ivTutorial.
 */
package com.welrania.coinshot.view.mobile.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader

class TutorialPageFragment : Fragment() {

    private val localizer = MessageLoader
    /**
     * Set from the arguments in onViewCreated; it stays null when no arguments were set.
     */
    private var item: CodeName? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_mobile_tutorial1, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments Bundle is read here rather than in onCreate, right before the image view
        // is filled.
        var args = arguments
        item = args?.getParcelable("item")

        Glide.with(this)
            .load(item?.url)
            .into(view.findViewById<ImageView>(R.id.ivTutorial))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An instance method, so callers first create a throwaway fragment and then call it, as
     * TutorialPagerAdapter does. The returned fragment carries the item in its arguments.
     */
    fun newInstance(item: CodeName): TutorialPageFragment {
        val args = Bundle()
        args.putParcelable("item", item)

        val fragment = TutorialPageFragment()
        fragment.arguments = args

        return fragment
    }
}
