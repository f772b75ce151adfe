/*
 * Supplies two pager pages, an ongoing and an ended EventListFragment, each built fresh from a
 * factory lambda whenever the pager asks.
 */
package com.welrania.coinshot.view.event

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.welrania.coinshot.view.event.eventlist.EventListFragment

class EventPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * 뷰페이저에서 관리하는 탭의 fragment factories
     */
    private val fragmentFactories: Map<Int, () -> Fragment> = mapOf(
        0 to { EventListFragment("ongoing") },
        1 to { EventListFragment("ended") }
    )

    override fun getItemCount(): Int {
        return fragmentFactories.size
    }

    override fun createFragment(position: Int): Fragment {
        // A position with no factory throws IndexOutOfBoundsException; invoking the factory
        // returns a new fragment on every call.
        return (fragmentFactories[position] ?: throw IndexOutOfBoundsException())()
    }
}
