/*
 * Supplies the two pages of the method info pager. Position 0 builds a 1won MethodInfoFragment,
 * and any other position builds a 1000won one. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only
 * the visible page is resumed.
 */
package com.welrania.coinshot.view.profile.verify.select.info

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MethodInfoPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val pageCount=2
    override fun getCount(): Int {
        return pageCount
    }

    override fun getItem(position: Int): Fragment {
        if(position==0){
            return MethodInfoFragment("1won")
        }else{
            return MethodInfoFragment("1000won")
        }

    }
}
