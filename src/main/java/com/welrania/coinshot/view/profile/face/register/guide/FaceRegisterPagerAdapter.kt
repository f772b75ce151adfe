/*
 * Supplies the guide pages to FaceRegisterActivity's ViewPager, building a new fragment for each
 * position: 0 is the first page, 1 the second and 2 the third.
 */
package com.welrania.coinshot.view.profile.face.register.guide

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

// behavior 1: only the current fragment is resumed
class FaceRegisterPagerAdapter(fragmentManager: FragmentManager): FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        return when(position){
            0->{
                FaceRegisterFirstFragment()
            }
            1->{
                FaceRegisterSecondFragment()
            }
            2->{
                FaceRegisterThirdFragment()
            }
            else->{
                // Unreachable while getCount returns 3, and falls back to the first page.
                FaceRegisterFirstFragment()
            }
        }
    }

    /**
     * Must agree with the positions 0 to 2 that FaceRegisterActivity.updateNextButton handles.
     */
    private val pageCount = 3

    override fun getCount(): Int {
        return pageCount
    }
}
