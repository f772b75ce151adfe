/*
 * Supplies the activity's two pages: position 0 is MobileInviteFragment and position 1 is
 * MobileInviteListFragment.
 */
package com.welrania.coinshot.view.mobile.invite

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MobileInvitePagerAdapter (fm: FragmentManager) : FragmentPagerAdapter(
    fm,
    // only the current fragment is resumed
    FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {
    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment {
        // Any other position also yields the list fragment, but getCount limits requests to 0 and
        // 1.
        return when (position) {
            0 -> {
                MobileInviteFragment()
            }
            1 -> {
                MobileInviteListFragment()
            }
            else -> MobileInviteListFragment()
        }
    }
}
