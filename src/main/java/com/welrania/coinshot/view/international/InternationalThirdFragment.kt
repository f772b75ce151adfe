/*
 * Fragment for the final, done step of the international flow. It inflates its layout and, in
 * onViewCreated, passes the msg.done key and the tvTitle view to MessageLoader.
 */
package com.welrania.coinshot.view.international

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class InternationalThirdFragment : Fragment() {

    val viewCache = mutableMapOf<Int, View>()
    private val translator = MessageLoader

    fun findViewCached(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    fun setDoneTitle() {
        // Throws if called while detached. The tvTitle lookup also throws when the view does not
        // exist yet, so call it only after onViewCreated.
        val ctx = context!!

        // 마지막 단계
        translator.setMessage(
            ctx,
            "msg.done",
            findViewCached(R.id.tvTitle)!! as TextView
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_international_third, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDoneTitle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views cached from the view being destroyed.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
