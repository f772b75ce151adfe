/*
 * Hosts the manufacturer list screen and acts as its view. onCreate builds the presenter, and each
 * onResume calls presenter.onResult, which calls back onStart2. onStart2 binds the texts, requests
 * the list, registers the token manager and binds the navigation header. The fetched list arrives
 * in showManufacturers. onDestroy cancels the request and unregisters the token manager.
 */
package com.welrania.coinshot.view.mobile.support.phone.manufacture

import android.os.Bundle
import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder

import kotlinx.android.synthetic.main.activity_mobile_available_phone_manufature.*
import org.koin.android.ext.android.inject

class MobilePhoneManufactureActivity : AppCompatActivity(), ManufactureView {
    lateinit var presenter: ManufacturePresenter
    /**
     * Called from the presenter's constructor, so presenter is already set before the assignment
     * in onCreate completes.
     */
    override fun onItem(item: ManufacturePresenter) { presenter = item }
    private val retrofitService: RetrofitService by inject()
    private val remoteText = MessageLoader.Companion

    private fun initViews() {

    }

    private fun bindTexts() {
        // Texts are fetched by key through MessageLoader into the title, content and tvLast views.
        remoteText.setMessage(this, "mvno.support.device.manufacturer", tvTitle)
        remoteText.setMessage(this, "mvno.support.device.content", tvContent)
        remoteText.setMessage(this, "mvno.support.device.lastUpdate", tvLast)
    }

    override fun onStart2() {
        initViews()
        bindTexts()
        // Runs on every resume, so returning to this screen fetches the list again.
        presenter.loadManufacturers()
        TokenManager.register(retrofitService, this)
        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
    }

    /**
     * Each call installs a fresh adapter, so a reload drops any earlier row highlight.
     */
    override fun showManufacturers(data: ArrayList<CodeName>) {
        recycler_mobile_manufactures.layoutManager = LinearLayoutManager(this)
        recycler_mobile_manufactures.adapter = ManufactureAdapter(data, this)
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer when it is open, and leaves the screen only when
        // that drawer is closed.
        if(drawerMobilePhoneManufacture.isDrawerOpen(Gravity.END))
            drawerMobilePhoneManufacture.closeDrawer(Gravity.END)
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_available_phone_manufature)
        // The presenter's init calls onItem, so the activity is wired before onResume calls
        // presenter.onResult.
        presenter = ManufacturePresenterImpl(this, this, retrofitService)
        TokenManager.register(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any request still in flight so its callbacks do not reach this destroyed view.
        presenter.detach()
        TokenManager.unregister()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
