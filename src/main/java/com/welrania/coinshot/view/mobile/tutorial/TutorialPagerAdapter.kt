/*
 * Gives the tutorial pager one image page per CodeName plus a final start page, and resumes only
 * the visible page's fragment.
 */
package com.welrania.coinshot.view.mobile.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.welrania.coinshot.data.CodeName

class TutorialPagerAdapter(private val items: ArrayList<CodeName>, fragmentManager: FragmentManager)
    : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // The index one past the last item is the start page; with 3 items, positions 0 to 2 are
        // images and 3 is the start page.
        return if(position == items.size) {
            TutorialStartFragment()
        } else {
            TutorialPageFragment().newInstance(items[position])
        }
    }

    override fun getCount(): Int {
        // The +1 adds the start page after the items.
        return items.size + 1
    }
}
