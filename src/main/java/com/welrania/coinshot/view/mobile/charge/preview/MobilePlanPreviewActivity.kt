/*
 * Screen that offers the two plan types, FIXED and USAGE, and opens MobilePlanListActivity for the
 * one tapped. onCreate builds the presenter, which registers itself back through onItem, and loads
 * the two card backgrounds. Each onResume passes this view to presenter.onResult, which calls
 * onStart2 to bind listeners and texts, start a plan load and bind the navigation header. The
 * presenter's showPlans callback reveals each card and fills in its hint, and onDestroy cancels
 * the request and stops TokenManager.
 */
package com.welrania.coinshot.view.mobile.charge.preview

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.plan.list.MobilePlanListActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import java.util.ArrayList
import org.koin.android.ext.android.inject

class MobilePlanPreviewActivity : AppCompatActivity(), MobilePlanView {
    private val retrofitService: RetrofitService by inject()

    /**
     * Card backgrounds are loaded once in onCreate and swapped in to mark which plan card was last
     * tapped.
     */
    private var selectedBackground: Drawable? = null
    private var unselectedBackground: Drawable? = null

    lateinit var presenter:MobilePlanPresenter

    private val textLocalizer = MessageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_plan)

        // The presenter's constructor already calls onItem with itself, so this sets the same
        // instance again; presenter must be set before onResume reaches presenter.onResult.
        onItem( MobilePlanPresenterImpl(this,this,retrofitService))
        TokenManager.start(retrofitService,this)

        selectedBackground = ContextCompat.getDrawable(this, R.drawable.purple_f5_radius_9)
        unselectedBackground = ContextCompat.getDrawable(this, R.drawable.white_radius_9)
    }

    /**
     * Runs on every resume, so listeners and texts are rebound and plans are reloaded each time
     * the screen comes back.
     */
    override fun onStart2() {
        bindClickListeners()
        bindTexts()
        presenter.loadPlans()
        TokenManager.start(retrofitService,this)
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView),this,retrofitService)
    }

    override fun showPlans(plans : java.util.ArrayList<CodeName>){
        for(plan in plans){
            // Codes other than FIXED and USAGE are ignored; if a code repeats, the later plan's
            // hint wins.
            when (plan.code) {
                "FIXED" -> {
                    findViewById<ConstraintLayout>(R.id.clFirst).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvFirstHint).text =plan.hint
                }
                "USAGE" -> {
                    findViewById<ConstraintLayout>(R.id.clSecond).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvSecondHint).text =plan.hint
                }
            }
        }
    }

    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.clFirst).setOnClickListener { view -> this.onFixedPlanClick(view) }
        findViewById<ConstraintLayout>(R.id.clSecond).setOnClickListener { view -> this.onUsagePlanClick(view) }
    }

    private fun bindTexts(){
        textLocalizer.setMessage(this,"mvno.plan.preview.title",findViewById(R.id.tvTitle))
        textLocalizer.setMessage(this,"mvno.plan.FIXED.title",findViewById(R.id.tvFirstTitle))
        textLocalizer.setMessage(this,"mvno.plan.USAGE.title",findViewById(R.id.tvSecondTitle))
        textLocalizer.setMessage(this,"mvno.plan.FIXED.title.description",findViewById(R.id.tvFirstContent))
        textLocalizer.setMessage(this,"mvno.plan.USAGE.title.description",findViewById(R.id.tvSecondContent))
    }

    private fun onFixedPlanClick(view: View) {
        openFixedPlanList()
    }

    private fun onUsagePlanClick(view: View) {
        openUsagePlanList()
    }

    /**
     * Highlights the first card before leaving, and nothing resets it, so it still shows as
     * selected when the user returns.
     */
    private fun openFixedPlanList() {
        findViewById<ConstraintLayout>(R.id.clFirst).background = selectedBackground
        findViewById<ConstraintLayout>(R.id.clSecond).background = unselectedBackground
        val intent = Intent(this, MobilePlanListActivity::class.java)
        // The type extra matches the plan code used in showPlans.
        intent.putExtra("type","FIXED")
        intent.putExtra("isCharge",true)
        startActivity(intent)
    }
    private fun openUsagePlanList() {
        findViewById<ConstraintLayout>(R.id.clFirst).background = unselectedBackground
        findViewById<ConstraintLayout>(R.id.clSecond).background = selectedBackground
        val intent = Intent(this, MobilePlanListActivity::class.java)
        intent.putExtra("type","USAGE")
        intent.putExtra("isCharge",true)
        startActivity(intent)
    }

    /**
     * Disposing the request here keeps a late response from calling showPlans on a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onBackPressed() {
        // An open navigation drawer on the end side is closed first; back only leaves the screen
        // once the drawer is shut.
        if( findViewById<DrawerLayout>(R.id.drawerMobilePlan).isDrawerOpen(GravityCompat.END)){
            findViewById<DrawerLayout>(R.id.drawerMobilePlan).closeDrawer(GravityCompat.END)
        }
        else {
            super.onBackPressed()
        }
    }

    override fun onItem(item: MobilePlanPresenter) {
        presenter = item
    }
}
