/*
 * Serves two store tabs: position 0 gets a new StoreFragment and every other position gets a new
 * CartFragment. FragmentPagerAdapter calls getItem only when no fragment for that position is
 * already in the manager.
 */
package com.welrania.coinshot.view.store

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class StorePagerAdapter(
    fragmentManager: FragmentManager
// behavior 1: only the current fragment is resumed
): FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pageCount = 2

    override fun getCount(): Int {
        return pageCount
    }

    override fun getItem(position: Int): Fragment {
        return if (position == 0) StoreFragment() else CartFragment()
    }
}
