/*
 * Supplies the four history pages, by position 0 to 3, to HistoryMainActivity's ViewPager, whose
 * tab indices match these positions. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on
 * screen is resumed, so a page's onResume runs when that page becomes current.
 */
package com.welrania.coinshot.view.history

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.welrania.coinshot.view.history.inbound.InboundHistoryFragment

class HistoryPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val pageCount = 4
    
    override fun getCount(): Int {
        return pageCount
    }
    
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> InternationalHistoryFragment2()  // International
            1 -> InternationalHistoryFragment() // Local
            2 -> WalletHistoryFragment()      // Wallet
            3 -> InboundHistoryFragment()
            else -> InternationalHistoryFragment2()
        }
    }
}
