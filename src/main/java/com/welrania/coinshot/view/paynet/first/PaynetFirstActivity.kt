/*
 * Recipient list screen for the Paynet flow, acting as the view for a PaynetRecipientPresenter
 * built in onCreate. onResume and refreshRecipients both hand this activity to the presenter
 * through onResult. onStart2 wires clicks and localized labels, resets paging and asks for page 1.
 * The presenter fills the two RecyclerViews returned here and switches between showEmptyState and
 * showEditMode. onPause clears presenter state and the paging fields, and onDestroy detaches the
 * presenter and disposes the token refresh.
 */
package com.welrania.coinshot.view.paynet.first

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.international.InternationalFirstFragment
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.paynet.history.PaynetHistoryActivity
import com.welrania.coinshot.view.paynet.second.company.PaynetCompanyActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class PaynetFirstActivity : AppCompatActivity(), PaynetFirstView {

    private val retrofitService: RetrofitService by inject()
    /**
     * MessageLoader is an object, so this is a shared reference rather than a per-activity
     * instance.
     */
    private val localizer = MessageLoader
    lateinit var presenter : PaynetFirstPresenter

    /**
     * Next page to request; it is reset to 1 whenever state is cleared or onStart2 runs.
     */
    private var recipientPage = 1
    /**
     * Mode value passed to presenter.setListMode; every assignment shown here sets 1.
     */
    private var listMode = 1
    /**
     * Called from onStart2, which may run more than once; each call replaces the listeners rather
     * than adding to them.
     */
    private fun setupClickListeners() {
        findViewById<ConstraintLayout>(R.id.layoutSmallAdd).setOnClickListener {
            onRecipientCompanyClick(this, it)
        }
        findViewById<ConstraintLayout>(R.id.layoutAddRecipient).setOnClickListener {
            onAddCompanyClick(this, it)
        }
        findViewById<Button>(R.id.btnHistory).setOnClickListener {
            onHistoryClick(this, it)
        }
        findViewById<ConstraintLayout>(R.id.layoutEdit).setOnClickListener {
            onEditToggleClick(this, it)
        }
    }

    /**
     * Both the small add button and the large add layout open the company page.
     */
    private fun onRecipientCompanyClick(activity: PaynetFirstActivity, view: View) {
        ActivityNavigator.startPage(activity, PaynetCompanyActivity::class.java)
    }

    private fun onAddCompanyClick(activity: PaynetFirstActivity, view: View) {
        ActivityNavigator.startPage(activity, PaynetCompanyActivity::class.java)
    }

    private fun onHistoryClick(activity: PaynetFirstActivity, view: View) {
        ActivityNavigator.startPage(activity, PaynetHistoryActivity::class.java)
    }

    /**
     * The branch is chosen by whether the delete list is currently visible, not by listMode.
     * Leaving delete mode restores the red toggle style. Entering it first tells the presenter the
     * mode, then swaps the lists and greys the toggle.
     */
    private fun onEditToggleClick(activity: PaynetFirstActivity, view: View) {
        if (activity.findViewById<RecyclerView>(R.id.deleteRecycler).visibility == View.VISIBLE) {
            // 현재 편집 모드 → 편집 완료 (일반 표시 모드)
            activity.findViewById<RecyclerView>(R.id.deleteRecycler).visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.recipientRecycler).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvEdit).setTextColor(ResourcesCompat.getColor(activity.resources, R.color.red_warn, null))
            activity.findViewById<ConstraintLayout>(R.id.layoutEdit).background = ContextCompat.getDrawable(activity, R.drawable.charge_btn_back_red)
        } else {
            // 일반 모드 → 편집 모드 전환
            activity. listMode = 1
            activity.presenter.setListMode(activity.listMode)
            activity.findViewById<RecyclerView>(R.id.deleteRecycler).visibility = View.VISIBLE
            activity.findViewById<RecyclerView>(R.id.recipientRecycler).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tvEdit).setTextColor(ResourcesCompat.getColor(activity.resources, R.color.grey9, null))
            activity.findViewById<ConstraintLayout>(R.id.layoutEdit).background = ContextCompat.getDrawable(activity, R.drawable.charge_btn_back_grey9)
        }
    }

    /**
     * Fills the static texts from message keys; the small add label gets a "+ " prefix through
     * prependMessage.
     */
    private fun applyLabels() {
        localizer.setMessage(this, "message.noRecipient", findViewById<TextView>(R.id.tvNoRecipient))
        localizer.setMessage(this, "transfer.label.recipient", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "btn.delete", findViewById<TextView>(R.id.tvEdit))
        localizer.setMessage(this, "add.recipient", findViewById<TextView>(R.id.tvAddRecipient))
        localizer.prependMessage(this, "label.add", findViewById<TextView>(R.id.tvSmallAdd), "+ ")
        localizer.setMessage(this, "kupay.history.title", findViewById<Button>(R.id.btnHistory))
    }

    /**
     * Presenter state and paging are reset before getRecipient, so this request always asks for
     * page 1 with mode 1.
     */
    override fun onStart2() {
        setupClickListeners()
        applyLabels()
        presenter.clearState()
        recipientPage = 1
        listMode = 1
        presenter.getRecipient(recipientPage)

        // The layout must host an InternationalFirstFragment at progressLayout, or this non-null
        // cast throws.
        val navigationFragment = supportFragmentManager.findFragmentById(R.id.progressLayout) as InternationalFirstFragment
        navigationFragment.setStepTitle()
        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)
        // The token refresh runs again on every onStart2, not only in onCreate.
        TokenManager.refreshIfExpired(retrofitService, this)

    }

    override fun getRecipientRecycler(): RecyclerView  = findViewById<RecyclerView>(R.id.recipientRecycler)

    override fun getDeleteRecycler(): RecyclerView  = findViewById<RecyclerView>(R.id.deleteRecycler)

    /**
     * Empty state: only the no-recipient message and the large add layout stay visible, while the
     * lists, edit toggle, small add and history button are hidden.
     */
    override fun showEmptyState() {
        findViewById<TextView>(R.id.tvNoRecipient).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutAddRecipient).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvEdit).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutEdit).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutSmallAdd).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recipientRecycler).visibility = View.GONE
        findViewById<RecyclerView>(R.id.deleteRecycler).visibility = View.GONE
        findViewById<Button>(R.id.btnHistory).visibility = View.GONE
    }

    /**
     * Populated state: the normal list, small add, history button and delete toggle are shown and
     * the delete list is hidden. The toggle is reset to its red style, which matches the non-edit
     * branch of onEditToggleClick.
     */
    override fun showEditMode() {
        findViewById<TextView>(R.id.tvNoRecipient).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutAddRecipient).visibility = View.GONE
        findViewById<TextView>(R.id.tvEdit).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutEdit).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutSmallAdd).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recipientRecycler).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.deleteRecycler).visibility = View.GONE

        findViewById<Button>(R.id.btnHistory).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvEdit).setTextColor(ResourcesCompat.getColor(resources, R.color.red_warn, null))
        findViewById<ConstraintLayout>(R.id.layoutEdit).background = ContextCompat.getDrawable(this, R.drawable.charge_btn_back_red)
    }

    /**
     * Back first closes the end-side drawer if it is open, and only otherwise leaves the screen.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout_first).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerLayout_first).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paynet_first)
        // The presenter takes this activity as both context and view. onItem stores it in the
        // lateinit field, and this must happen before any other use of presenter.
        onItem(PaynetRecipientPresenter(this, this, retrofitService))
        TokenManager.refreshIfExpired(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached, then TokenManager's refresh is disposed, pairing with
        // refreshIfExpired in onCreate and onStart2.
        presenter.detach()
        TokenManager.disposeRefresh()
    }

    override fun onPause() {
        super.onPause()
        // Reset on pause so that the list is requested again from page 1 when the screen comes
        // back.
        presenter.clearState()
        recipientPage = 1
        listMode = 1
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches this view to the presenter each time the screen becomes visible.
        presenter.onResult(this)
    }

    override fun onItem(presenter: PaynetFirstPresenter) {
        this.presenter = presenter
    }

    /**
     * Called by RecipientDeleteDialog after a delete completes; it goes through onResult just as
     * onResume does.
     */
    fun refreshRecipients() {
        presenter.onResult(this)
    }

}
