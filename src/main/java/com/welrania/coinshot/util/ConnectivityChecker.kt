/*
 * Checks whether the activity has an active network and, when none is found, shows the
 * connection-error toast and closes the app's task.
 */
package com.welrania.coinshot.util

import android.app.Activity
import android.content.Context.CONNECTIVITY_SERVICE
import android.net.ConnectivityManager

class ConnectivityChecker {
    companion object {

        private val errorNotifier = MessageLoader

        fun checkNetworkOrExit(activity: Activity?) {
            val cm = activity?.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null only when no default network is active, so that case alone
            // exits.
            if (cm.activeNetworkInfo == null) {
                errorNotifier.showToast(activity!!.applicationContext, "message.connection.error")
                // finishAffinity finishes this activity and every activity below it in the current
                // task that shares its affinity.
                activity.finishAffinity()
            }
        }
    }
}
