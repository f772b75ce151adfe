/*
 * Holds the required Int navigation argument seq and rebuilds it from a Bundle, failing when it is
 * missing.
 */
package com.welrania.coinshot.view.profile.account.info

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class ProfileChangeInfoFragmentArgs(
        val seq: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProfileChangeInfoFragmentArgs {
            bundle.classLoader = ProfileChangeInfoFragmentArgs::class.java.classLoader
            val __seq : Int
            // getInt would return 0 for an absent key, so the presence check makes a missing seq
            // throw instead of passing 0.
            if (bundle.containsKey("seq")) {
                __seq = bundle.getInt("seq")
            } else {
                throw IllegalArgumentException("Required argument \"seq\" is missing and does not have an android:defaultValue")
            }
            return ProfileChangeInfoFragmentArgs(__seq)
        }
    }
}
