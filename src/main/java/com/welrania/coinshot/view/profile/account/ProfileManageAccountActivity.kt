/*
 * Serves only as an entry point: on creation it opens the React account-management page and
 * finishes at once, so it never stays on screen.
 */
package com.welrania.coinshot.view.profile.account

import android.os.Bundle
import androidx.navigation.findNavController
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import org.koin.android.ext.android.inject as koinInject

class ProfileManageAccountActivity : ProfileManageAccountActivityBase() {

    private val service : RetrofitService by koinInject()
    /**
     * Pops the current destination inclusively and navigates to it again, rebuilding that screen;
     * with no current destination it does nothing.
     */
    fun resetNavigation() {
        val navController = findNavController(R.id.nav_host)
        val currentDestinationId = navController.currentDestination?.id
        currentDestinationId?.let {
            navController.popBackStack(it, true)
            navController.navigate(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val page = ReactPage.ManageAccount
        ReactPageState.launch(this, page, mutableMapOf())
        finish()
    }
}
