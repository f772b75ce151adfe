/*
 * Shows the event lists in a ViewPager whose pages come from EventPagerAdapter, attached in
 * observeViewModel.
 */
package com.welrania.coinshot.view.event

import androidx.fragment.app.viewModels
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.TabsPagerBinding
import com.welrania.coinshot.util.Logger

class EventFragment: HiltEventFragment<TabsPagerBinding, EventViewModel>() {
    override val layoutId: Int = R.layout.fragment_event_viewpager
    private val eventViewModel: EventViewModel by viewModels()
    override fun getViewModel() = eventViewModel

    override fun observeViewModel() {
        Logger.debug("event fragment init")
        binding.apply {
            viewPager.apply {
                // The adapter is hosted by this fragment, so the page fragments live in its child
                // fragment manager.
                adapter = EventPagerAdapter(this@EventFragment)
            }
        }
    }

    override fun onDestroyView() {
        // The adapter is cleared before the view is destroyed so the pager no longer holds it and
        // its fragments.
        binding.viewPager.adapter = null
        super.onDestroyView()
    }
}
