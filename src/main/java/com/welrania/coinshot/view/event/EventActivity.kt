/*
 * Hosts the event screens. It sets the layout, binds the navigation header with a Koin-injected
 * RetrofitService, and routes back presses first to the end-side drawer and then to the nav_host
 * graph.
 */
package com.welrania.coinshot.view.event

import android.os.Bundle
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.navigation.findNavController
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import kotlinx.android.synthetic.main.activity_event.*
import org.koin.android.ext.android.inject as koinInject

class EventActivity: HiltEventActivity() {
    private val retrofitService: RetrofitService by koinInject()

    /**
     * 현재 화면을 백스택에서 꺼낸 뒤 다시 열어 처음 상태로 되돌립니다.
     */
    fun resetToStartDestination() {
        val nav = findNavController(R.id.nav_host)
        val destinationId = nav.currentDestination?.id
        destinationId?.let {
            // The inclusive pop removes the current entry before navigating to the same id, so a
            // fresh instance replaces it instead of stacking on top; a null current destination
            // does nothing.
            nav.popBackStack(it, true)
            nav.navigate(it)
        }
    }

    override fun onBackPressed() {
        if(drawerEvent.isDrawerOpen(GravityCompat.END)){
            drawerEvent.closeDrawer(GravityCompat.END)
        } else {
            val nav = findNavController(R.id.nav_host)

            // navigateUp returns false when there is nothing to go up to, and then the activity
            // finishes.
            if(!nav.navigateUp()) finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_event)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }
}
