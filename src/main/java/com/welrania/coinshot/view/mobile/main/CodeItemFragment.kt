/*
 * Shows one code item as a tappable image on a pager page. A new instance carries its CodeName in
 * the arguments bundle under "item", and onViewCreated reads it back. It then loads the item's url
 * into the image with Glide and makes a tap open the step flow for the item's code. View lookups
 * go through an id-to-View cache that onDestroyView empties, so a recreated view hierarchy never
 * gets views from the old one.
 */
package com.welrania.coinshot.view.mobile.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import org.koin.android.ext.android.inject

class CodeItemFragment : Fragment() {
    /**
     * Holds views found by findCachedView, keyed by resource id; only lookups that return a view
     * are stored.
     */
    val viewCache: MutableMap<Int, View?> = LinkedHashMap()
    private val tracker = MessageLoader
    private val service by inject<RetrofitService>()
    private var item: CodeName? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun newInstance(item: CodeName): CodeItemFragment {
        val args = Bundle()
        args.putParcelable("item", item)
        val fragment = CodeItemFragment()
        fragment.arguments = args
        return fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_mobile_first, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        item = arguments?.getParcelable("item")

        val ctx = activity!!
        // Both the disk cache and the memory cache are turned off, so the image is fetched from
        // the url each time the view is created.
        Glide.with(ctx).load(item?.url)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findCachedView(R.id.ivItemImage) as ImageView)


        (findCachedView(R.id.ivItemImage) as ImageView).setOnClickListener {
            onItemClick(it)
        }
    }


    private fun onItemClick(view: View) {
        MvnoFlowHelper.openStepActivity(activity!!.applicationContext, item?.code!!)
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view for the id, otherwise looks it up in the current root view; a miss,
     * or no root view yet, returns null and is tried again on the next call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
