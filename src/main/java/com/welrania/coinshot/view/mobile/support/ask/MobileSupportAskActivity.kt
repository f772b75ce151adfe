/*
 * Shows a paged list of support inquiries and a button that opens the screen for submitting a new
 * one. onCreate builds the presenter, which registers itself through onItem. Each onResume passes
 * the activity to the presenter's onResult, which calls back into onStart2 to reset paging,
 * refresh texts and the navigation header, and request page 1. onPause empties the list and
 * onDestroy disposes pending requests, so the list is rebuilt from the first page on every return.
 */
package com.welrania.coinshot.view.mobile.support.ask

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.support.ask.submit.MobileSupportAskSubmitActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.getKoin

class MobileSupportAskActivity : AppCompatActivity(), MobileSupportAskView {

	private val localizer = MessageLoader.DEFAULT
	lateinit var presenter: MobileSupportAskPresenter
	/**
	 * Resolved from Koin on first use; the synchronized lazy runs the lookup once even if several
	 * threads touch it first.
	 */
	private val retrofitService: RetrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
		getKoin().get(RetrofitService::class, null, null)
	}
	/**
	 * Number of the last page requested; onPause and onStart2 set it back to 1, and the scroll
	 * listener advances it.
	 */
	private var currentPage = 1

	override fun onBackPressed() {
		val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
		// The drawer opens from the end edge, so back closes it first and leaves the screen only
		// when it is already closed.
		if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
			drawerLayout.closeDrawer(GravityCompat.END)
		} else {
			super.onBackPressed()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_mobile_support_ask)

		// The presenter's constructor already calls onItem with itself, so this sets the same
		// instance a second time.
		onItem(MobileSupportAskPresenterImpl(this, this@MobileSupportAskActivity, retrofitService))
	}

	override fun onDestroy() {
		super.onDestroy()

		presenter.dispose()
	}

	override fun onPause() {
		super.onPause()

		presenter.clearItems()
		currentPage = 1
	}

	override fun onResume() {
		super.onResume()

		presenter.onResult(this)
	}

	override fun onItem(presenter: MobileSupportAskPresenter) {
		this.presenter = presenter
	}

	private fun redirectIfLoggedOut() {
		val token = TokenManager.getAccessToken(this)
		// An empty access token counts as logged out and sends the user to the React login page
		// before this activity finishes.
		if (token == "") {
			ReactPageState.launch(this, ReactPage.Login, LinkedHashMap())
			finish()
		}
	}

	private fun openSubmitScreen(v: View) {
		ActivityNavigator.startPage(this, MobileSupportAskSubmitActivity::class.java)
	}

	private fun applyLocalizedTexts() {
		localizer.setMessage(this, "mvno.support.main.qna", findViewById(R.id.tvTitle))
		localizer.setMessage(this, "support.cstime1", findViewById(R.id.tvTimeTitle))
		localizer.setMessage(this, "support.cstime2", findViewById(R.id.tvTime))
		localizer.setMessage(this, "support.cstime3", findViewById(R.id.tvTime2))
		localizer.setMessage(this, "inquiry.ask.anything", findViewById(R.id.tvNone))
		localizer.setMessage(this, "inquiry.go", findViewById(R.id.btnGo))
	}

	override fun showList() {
		findViewById<TextView>(R.id.tvNone).visibility = View.GONE
		findViewById<RecyclerView>(R.id.problemRecycler).visibility = View.VISIBLE
	}

	/**
	 * Runs on each resume through presenter.onResult. Items and currentPage are reset before page
	 * 1 is requested, so the scroll listener counts from 1 again.
	 */
	override fun onStart2() {
		presenter.clearItems()
		currentPage = 1

		redirectIfLoggedOut()
		applyLocalizedTexts()
		NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
		presenter.loadPage(currentPage)
		// Called on every resume, so drop an earlier registration before attaching again
		findViewById<RecyclerView>(R.id.problemRecycler).removeOnScrollListener(scrollListener)
		findViewById<RecyclerView>(R.id.problemRecycler).addOnScrollListener(scrollListener)
		findViewById<Button>(R.id.btnGo).setOnClickListener { v ->
			openSubmitScreen(v)
		}
	}

	override fun showEmptyState() {
		findViewById<TextView>(R.id.tvNone).visibility = View.VISIBLE
		findViewById<RecyclerView>(R.id.problemRecycler).visibility = View.GONE
	}

	override fun getProblemRecycler(): RecyclerView {
		return findViewById(R.id.problemRecycler)
	}

	/**
	 * Held as one property so onStart2 removes and re-adds the same instance; it is created with
	 * the activity, before onStart2 can first run.
	 */
	private val scrollListener = object: RecyclerView.OnScrollListener() {

		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
			super.onScrollStateChanged(recyclerView, newState)

			val listView = findViewById<RecyclerView>(R.id.problemRecycler)

			// Direction 1 means downward; only when scrolling comes to rest and the list can scroll
			// no further down is the next page requested, e.g. page 1 at the bottom loads page 2.
			if (newState != RecyclerView.SCROLL_STATE_IDLE || listView.canScrollVertically(1)) {
				return;
			}

			// Each idle stop at the bottom advances the page, e.g. two such stops after page 1
			// request page 2 and then page 3.
			currentPage += 1
			presenter.loadPage(currentPage)
		}

	}

}
