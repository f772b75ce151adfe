/*
 * Feeds a ViewPager one CvsGuideFragment per entry in pageTypes; every page shares the same guide
 * list, image and code and differs only in its chain type.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs.guide

import android.graphics.Bitmap

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.welrania.coinshot.data.GuideImageList
import com.welrania.coinshot.util.Logger

/**
 * Only the visible page's fragment is resumed; the others stay at most started.
 */
class CvsGuidePagerAdapter(
    fm: FragmentManager, private val pageTypes: List<String>, private val guideList: GuideImageList,
    private val image: Bitmap,
    private val code: String
) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            Logger.log("viewpager count : ${pageTypes.size}")
            return pageTypes.size
    }

    override fun getItem(position: Int): Fragment {

        return CvsGuideFragment(pageTypes[position], guideList, image, code)
    }

}
