/*
 * Hosts the branch screen: it inflates the layout with data binding and fills the navigation
 * drawer header using the retrofitService inherited from the base activity. Back closes the drawer
 * on the end side if it is open and otherwise finishes the activity, while setupNavController
 * reloads the current navigation destination in place.
 */
package com.welrania.coinshot.view.branch

import android.os.Bundle
import android.view.Gravity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import com.welrania.coinshot.R
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView

class BranchOfflineActivity : BranchOfflineActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_branch)
        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    // Pops the current destination and navigates to it again to reload it
    fun setupNavController() {
        val navController = Navigation.findNavController(this, R.id.nav_host_branch)
        navController.currentDestination?.id?.let {
            // Popping inclusively removes the destination itself, so navigate adds a fresh copy
            // instead of stacking a duplicate; with no current destination nothing happens.
            navController.popBackStack(it, true)
            navController.navigate(it)
        }
    }

    override fun onBackPressed() {
        // Back never steps through the navigation back stack here: it either closes the drawer or
        // ends the activity.
        if (findViewById<DrawerLayout>(R.id.drawerBranchOffline).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerBranchOffline).closeDrawer(Gravity.END)
        } else {
            finish()
        }
    }
}
