/*
 * Supplies one CodeItemFragment for each CodeName in items, in list order; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed, while its neighbours
 * stay started.
 */
package com.welrania.coinshot.view.mobile.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.welrania.coinshot.data.CodeName

class MainPagerAdapter(fm: FragmentManager, private val items: ArrayList<CodeName>) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return CodeItemFragment().newInstance(items[position])
    }

    override fun getCount(): Int {
        return items.size
    }
}
