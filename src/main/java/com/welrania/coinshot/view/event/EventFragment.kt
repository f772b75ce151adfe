package com.welrania.coinshot.view.event

import androidx.fragment.app.viewModels
import com.welrania.coinshot.R
import com.welrania.coinshot.binding.TabsPagerBinding
import com.welrania.coinshot.util.Logger

class EventFragment: HiltEventFragment<EventViewModel, TabsPagerBinding>() {
    override fun getLayoutId(): Int = R.layout.fragment_event_viewpager
    override val viewModel: EventViewModel by viewModels()

    override fun observeViewModel() {
        Logger.log("event fragment init")
        binding.apply {
            viewPager.apply {
                // A FragmentStateAdapter built on this fragment hosts the pages as its child
                // fragments, tied to its lifecycle.
                adapter = EventPagerAdapter(this@EventFragment)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
