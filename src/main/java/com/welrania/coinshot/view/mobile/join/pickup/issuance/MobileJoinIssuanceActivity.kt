/*
 * Lists franchises, either pickup points or franchisees, and lets the user filter them by region,
 * working with an IssuancePresenter through the IssuanceView callbacks. onCreate builds the
 * presenter and reads the isFranchise and usimButton intent flags. onStart2 asks for the first
 * list with an empty region, then asks for the type and region lists. showFranchiseTypes fills
 * both spinners from the result. From then on, only a region chosen by the user's touch leads to a
 * new showFranchiseList call. typeCode, regionCode and the touch flags are state shared between
 * these callbacks and the spinner listeners.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoFranchise
import com.welrania.coinshot.data.MvnoFranchiseType
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.pickup.issuance.getusim.MobileJoinIssuanceGetUsimActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinIssuanceActivity : AppCompatActivity(), IssuanceView {

    /**
     * Set in onCreate; onItem can replace it with a different instance.
     */
    lateinit var presenter: IssuancePresenter
    override fun onItem(item: IssuancePresenter) { presenter = item }
    private val retrofitService by inject<RetrofitService>()
    private val labelBinder = MessageLoader.DEFAULT

    /**
     * The touch flags separate user picks from programmatic ones, such as setSelection or
     * attaching an adapter, which also fire onItemSelected.
     */
    private var typeTouched = false
    private var regionTouched = false
    /**
     * Replaced in showFranchiseTypes with FRANCHISEE or PICKUP, depending on isFranchisee.
     */
    private var typeCode = "PICKUP"
    /**
     * An empty region asks for the list without a region filter.
     */
    private var regionCode = ""
    private var isFranchisee = false
    /**
     * Passed to every MvnoFranchiseAdapter built in showFranchiseList.
     */
    private var showUsimButton = false

    private fun bindUsimButton(){
        findViewById<Button>(R.id.btnUsim).setOnClickListener {
            ActivityNavigator.startPage(this, MobileJoinIssuanceGetUsimActivity::class.java)
        }
    }

    private fun bindUsimLabels(){
        labelBinder.setMessage(this, "mvno.btn.receiveUsim", findViewById<Button>(R.id.btnUsim))
        labelBinder.setMessage(this, "mvno.signup.pickup.issuance.receiveUsim", findViewById<TextView>(R.id.tvUsimTitle))
        labelBinder.setMessage(this, "mvno.signup.pickup.issuance.partner", findViewById<TextView>(R.id.tvUsimContent))
    }

    /**
     * The results come back through showFranchiseList and showFranchiseTypes.
     */
    override fun onStart2() {
        bindUsimButton()
        bindUsimLabels()

        if (isFranchisee) {
            presenter?.requestFranchiseList("FRANCHISEE", "")
        } else {
            presenter?.requestFranchiseList("PICKUP", "")
        }
        presenter?.requestFranchiseTypes()

        val nav = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(nav, this, retrofitService)
        TokenManager.start(retrofitService, this)
    }

    /**
     * Resets the filter to the current type with no region, then rebuilds both spinners. type and
     * region must be non-null, or the !! checks throw.
     */
    override fun showFranchiseTypes(franchiseType: MvnoFranchiseType) {

        typeCode = if (isFranchisee) "FRANCHISEE" else "PICKUP"
        regionCode = ""

        val type = franchiseType.type!!

        // Finds the index of the entry whose code equals typeCode. A later match overwrites an
        // earlier one, and no match leaves 0. Example: with codes [FRANCHISEE, PICKUP] and
        // typeCode PICKUP, typeSelection becomes 1.
        var countSavedType: Int = 0
        var typeSelection: Int = 0
        for (codeName in type) {
            if (codeName.code == typeCode) {
                typeSelection = countSavedType
            }
            countSavedType++
        }
        Logger.log("type : " + typeCode + ", selection: " + typeSelection)


        val typeAdapter = CodeNameSpinnerAdapter(this, type)

        findViewById<Spinner>(R.id.spinnerType).adapter = typeAdapter
        // Returning false leaves the touch to the spinner, so its dropdown still opens.
        findViewById<Spinner>(R.id.spinnerType).setOnTouchListener {
            _, _ ->
            typeTouched = true
            false
        }


        findViewById<Spinner>(R.id.spinnerType).setSelection(typeSelection)

        // The title's message key depends on isFranchisee.
        if (isFranchisee) {
            findViewById<ConstraintLayout>(R.id.layoutType).visibility = View.GONE
            labelBinder.setMessage(this, "mvno.franchisee.type.franchisee", findViewById<TextView>(R.id.tvTitle))

        } else {
            findViewById<ConstraintLayout>(R.id.layoutType).visibility = View.GONE
            labelBinder.setMessage(this, "mvno.franchisee.type.pickup", findViewById<TextView>(R.id.tvTitle))
        }


        if (showUsimButton) {
            findViewById<Button>(R.id.btnUsim).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btnUsim).visibility = View.GONE
        }



        val areaAdapter = CodeNameSpinnerAdapter(this, franchiseType.region!!)

        findViewById<Spinner>(R.id.spinnerRegion).adapter = areaAdapter
        findViewById<Spinner>(R.id.spinnerRegion).setOnTouchListener {
            _, _ ->
            regionTouched = true
            false
        }

        // Only selections made by the user after touching the spinner reload the list.
        findViewById<Spinner>(R.id.spinnerRegion).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (regionTouched) {
                    // Reads the position from the same list that backs areaAdapter, so spinner
                    // positions and entries line up. The entry's code must be non-null.
                    regionCode = franchiseType.region.get(position).code!!
                    presenter?.requestFranchiseList(typeCode, regionCode)
                    Logger.log("region : " + regionCode)

                    // Cleared so that a later programmatic selection does not reload the list
                    // until the user touches the spinner again.
                    regionTouched = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }


    /**
     * If the END drawer is open, back closes it first instead of leaving the screen.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerMobileJoinIssuance)
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Each call builds a new layout manager and adapter, replacing the shown list instead of
     * updating it.
     */
    override fun showFranchiseList(list: ArrayList<MvnoFranchise>) {
        // 1. get a reference to recyclerView
        findViewById<RecyclerView>(R.id.rvFranchise).layoutManager = LinearLayoutManager(this)
        // 2. set adapter
        findViewById<RecyclerView>(R.id.rvFranchise).adapter =
            MvnoFranchiseAdapter(list, this, showUsimButton)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_usim_issuance_list)

        presenter = IssuancePresenterImpl(this, this, retrofitService)

        // Paired with TokenManager.stop in onDestroy.
        TokenManager.start(retrofitService, this)


        // Missing extras read as false, so by default PICKUP entries are requested and
        // showUsimButton is false.
        isFranchisee = intent.getBooleanExtra("isFranchise", false)
        showUsimButton = intent.getBooleanExtra("usimButton", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the presenter to cancel its request before TokenManager is stopped.
        presenter?.cancelRequest()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        // Hands the activity to the presenter on every resume.
        presenter?.onResult(this)
    }
}
