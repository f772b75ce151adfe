/*
 * Feeds a two-page ViewPager: page 0 is the convenience-store guide and page 1 is the ATM guide,
 * which receives the image list given here.
 */
package com.welrania.coinshot.view.wallet.charge.cash.select.guide

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.welrania.coinshot.data.CodeName

class GuidePagerAdapter(
    fragmentManager: FragmentManager,
    private val codeNames: ArrayList<CodeName>?
) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val count = 2

    override fun getCount(): Int {
        return count
    }

    /**
     * Any position other than 0 gives the ATM page, and with a count of 2 that is only position 1.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> CvsGuideFragment()
            else -> AtmGuideFragment(codeNames)
        }
    }
}
