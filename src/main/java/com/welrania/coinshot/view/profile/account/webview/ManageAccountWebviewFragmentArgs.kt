/*
 * Reads the required url argument out of a navigation Bundle. fromBundle accepts the bundle only
 * when it holds a non-null string under "url", and otherwise throws IllegalArgumentException. As a
 * result, an args object built this way always carries a url.
 */
package com.welrania.coinshot.view.profile.account.webview

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

/**
 * Arguments of ManageAccountWebviewFragment: the "url" that
 * ProfileChangeInfoFragmentDirections.actionChangeToWebview puts in the bundle.
 */
data class ManageAccountWebviewFragmentArgs(
        val url: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ManageAccountWebviewFragmentArgs {
            // The class loader is set before any read, so the bundle can unparcel its contents
            // with this app's classes.
            bundle.classLoader = ManageAccountWebviewFragmentArgs::class.java.classLoader
            val __url : String?
            if (bundle.containsKey("url")) {
                __url = bundle.getString("url")
                if (__url == null) {
                    throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            return ManageAccountWebviewFragmentArgs(__url)
        }
    }
}
