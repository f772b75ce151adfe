/*
 * Hosts the international transfer navigation graph and picks its start screen from the launching
 * intent. onCreate inflates the layout, binds the side navigation header and starts a user status
 * check followed by a recheck. It then builds the graph, sets its start destination and hands it
 * the matching arguments. navController is assigned only in onCreate and is later used by
 * restartCurrentDestination.
 */
package com.welrania.coinshot.view.international.renew

import android.os.Bundle
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.view.international.renew.amount.InternationalAmountFragmentArgs
import com.welrania.coinshot.view.international.renew.complete.InternationalCompleteFragmentArgs
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView

class InternationalNewActivity: HiltInternationalRenewActivity() {
    private lateinit var navController: NavController

    /**
     * Recreates the top screen by popping it inclusively and navigating to the same id again, and
     * does nothing when there is no current destination; it must not run before onCreate, since
     * navController is lateinit.
     */
    fun restartCurrentDestination() {
        navController.currentDestination?.id?.let { id ->
            navController.popBackStack(id, true)
            navController.navigate(id)
        }
    }

    override fun onBackPressed() {
        // Back presses close the end drawer first, then pop the back stack, and finish the
        // activity only when nothing is left to pop.
        when {
            findViewById<DrawerLayout>(R.id.drawerInternationalNew).isDrawerOpen(GravityCompat.END) -> {
                findViewById<DrawerLayout>(R.id.drawerInternationalNew).closeDrawer(GravityCompat.END)
            }
            // popBackStack returns true when an entry was popped, so this branch only consumes the
            // press.
            Navigation.findNavController(this, R.id.nav_host).popBackStack() -> {
                // do nothing
            }
            else -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_international_new)

        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.NAV_VIEW), this, retrofitService)

        // The recheck runs only after the first status check reports it has finished.
        RegisterCheck.checkUserStatusWithListener(retrofitService, this, object : RegisterCheck.RegisterStatusChecker.FinishListener {
            override fun onFinish() {
                RegisterCheck.checkUserRecheck(retrofitService, this@InternationalNewActivity, true)
            }
        })

        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
        navController = navHostFragment.navController

        val error = intent.getStringExtra("error")
        val seq = intent.getIntExtra("seq", 0)
        val method = intent.getStringExtra("method") ?: ""

        // The start destination depends on whether an error, a sequence or a transaction was passed in
        val inflater: NavInflater = navController.navInflater
        val graph: NavGraph = inflater.inflate(R.navigation.nav_international)

        val bundle = Bundle()

        // A non-empty error wins even when seq is set, and a missing seq reads as 0; for example
        // seq=42 and method "card" with no error gives complete_fragment with (42, "card", null).
        val argsFragmentBundle = when {
            !error.isNullOrEmpty() -> {
                graph.setStartDestination(R.id.complete_fragment)
                InternationalCompleteFragmentArgs(0, null, error).toBundle()
            }
            seq == 0 -> {
                val transaction = intent.getSerializableExtra("transaction") as Transaction
                graph.setStartDestination(R.id.amount_fragment)
                InternationalAmountFragmentArgs(transaction).toBundle()
            }
            else -> {
                graph.setStartDestination(R.id.complete_fragment)
                InternationalCompleteFragmentArgs(seq, method, null).toBundle()
            }
        }

        bundle.putAll(argsFragmentBundle)
        // The start destination must already be set on the graph, and bundle becomes that
        // destination's arguments.
        navController.setGraph( graph, bundle)
    }
}
