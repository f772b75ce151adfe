/*
 * Carries the two strings the event detail screen needs and rebuilds them from a navigation
 * Bundle. fromBundle checks image first, then link, and throws IllegalArgumentException for the
 * first one that is absent or null. The caller therefore gets either an object with both strings
 * non-null or an exception.
 */
package com.welrania.coinshot.view.event.detail

import android.os.Bundle
import androidx.navigation.NavArgs

data class EventDetailFragmentArgs(
    val image: String,
    val link: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EventDetailFragmentArgs {
            // Sets the class loader before any read, so the bundle unparcels its contents with
            // this app's classes.
            bundle.classLoader = EventDetailFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("image")) {
                throw IllegalArgumentException("Required argument \"image\" is missing and does not have an android:defaultValue");
            }
            // A key that is present but maps to null passes containsKey and is rejected here
            // instead.
            val image = bundle.getString("image")
                ?: throw IllegalArgumentException("Argument \"image\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("link")) {
                throw IllegalArgumentException("Required argument \"link\" is missing and does not have an android:defaultValue");
            }
            val link = bundle.getString("link")
                ?: throw IllegalArgumentException("Argument \"link\" is marked as non-null but was passed a null value.")
            return EventDetailFragmentArgs(
                image = image,
                link = link
            )
        }
    }
}
