/*
 * Builds the fragments for a two-page device pager from the lists and flag given to the
 * constructor. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package com.welrania.coinshot.view.mobile.join.device

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.welrania.coinshot.data.MvnoDevice
import com.welrania.coinshot.view.mobile.join.device.list.BrandNewDeviceListFragment
import com.welrania.coinshot.view.mobile.join.device.list.UsedDeviceListFragment

import java.util.ArrayList

class DevicePagerAdapter(fragmentManager: FragmentManager, private val usedList : ArrayList<MvnoDevice>?,
                         private val newList : ArrayList<MvnoDevice>?,
                         private val isMain : Boolean) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    // page 0 lists brand-new devices, page 1 used ones
    override fun getItem(position: Int): Fragment {
        // Any position other than 0 or 1 falls back to the brand-new list. Either list may be null
        // and is passed on unchanged.
        return when(position) {
            0 -> BrandNewDeviceListFragment(newList, isMain)
            1 -> UsedDeviceListFragment(usedList, isMain)
            else -> BrandNewDeviceListFragment(newList, isMain)
        }
    }

    override fun getCount(): Int {
        // Fixed at two, so the pager only requests positions 0 and 1.
        return 2
    }

}
