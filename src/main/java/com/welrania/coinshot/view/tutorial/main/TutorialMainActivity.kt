/*
 * Shows the list of tutorials in the stored language, with a hotline button and a navigation
 * drawer. onCreate builds the presenter, whose constructor stores itself here through onItem; each
 * onResume has the presenter call onStart2, which binds the hotline listener, sets the labels,
 * requests the list and binds the navigation header. The presenter replies through showTutorials,
 * and onDestroy calls detach to cancel the held request.
 */
package com.welrania.coinshot.view.tutorial.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.support.hotline.SupportHotlineActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.getKoin

class TutorialMainActivity : AppCompatActivity(), TutorialMainView {
    private lateinit var presenter: TutorialMainPresenter

    // Resolves the service from the Koin container on first access
    private val retrofitLazy = lazy<Any>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }
    /**
     * lazy caches the first result, so onCreate and every onStart2 share one service instance.
     */
    private val retrofitService : RetrofitService
        get() = retrofitLazy.value as RetrofitService

    private val localizer = MessageLoader

    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.VIEW_HOTLINE_BUTTON_ID).setOnClickListener { view ->
            onHotlineClicked(view)
        }
    }
    private fun onHotlineClicked(v: View) {
        ActivityNavigator.openPage(this, SupportHotlineActivity::class.java)
    }

    private fun localizeLabels() {
        localizer.setMessage(this, "label.tutorials", findViewById<TextView>(R.id.VIEW_FULL_NAME_ID))
        localizer.setMessage(this, "label.hotline", findViewById<TextView>(R.id.VIEW_HOTLINE_LABEL_ID))
    }

    /**
     * Runs on every resume, so coming back from a tutorial reloads the list and rebinds everything
     * here.
     */
    override fun onStart2() {
        bindClickListeners()
        localizeLabels()
        presenter.loadTutorials()
        val navigationView = findViewById<NavigationView>(R.id.VIEW_NAVIGATION_BAR_ID)
        NavigationHeaderBinder2.bind(navigationView, this, this.retrofitService)
    }

    /**
     * A fresh adapter and layout manager are set on each delivery, so each reload replaces the
     * shown list rather than adding to it.
     */
    override fun showTutorials(tutorials: MutableList<SpinnerData>) {
        findViewById<RecyclerView>(R.id.VIEW_BUTTON_LIST_ID).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.VIEW_BUTTON_LIST_ID).adapter = TutorialButtonAdapter(tutorials, this)
    }

    override fun onBackPressed() {
        // Back closes the end-side drawer when open and only otherwise leaves the screen.
        if (findViewById<DrawerLayout>(R.id.tutorialMainDrawerViewID).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.tutorialMainDrawerViewID).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        // The presenter is not assigned here: its init block calls onItem, which sets the lateinit
        // field before onResume uses it.
        this.onItem(TutorialMainPresenterImpl(this, this, this.retrofitService))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: TutorialMainPresenter) {
        this.presenter = presenter
    }
}
