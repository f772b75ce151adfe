/*
 * Shows phones from the server either for a search keyword or under a manufacturer heading, chosen
 * by the isSearch and search extras read in onCreate. Each onResume calls presenter.onResult,
 * which calls onStart2. onStart2 sets up the search button and texts, then updateViewVisibility
 * shows the matching header and asks the presenter for searchKeyword's phones. The presenter
 * answers through showPhones, which installs a fresh adapter for the received list.
 */
package com.welrania.coinshot.view.mobile.support.phone.list

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoAvailablePhone
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.get

class MobilePhoneListActivity: AppCompatActivity(), MobilePhoneListView {
    private val serviceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<RetrofitService>() }
    private val service get() = serviceLazy

    private val messageLoader = MessageLoader.DEFAULT

    lateinit var presenter: MobilePhoneListPresenter

    /**
     * Both default to a search for an empty keyword; onCreate overwrites them from the extras
     * before the first onResume reads them.
     */
    private var searchMode = true
    private var searchKeyword = ""

    private fun setupSearchClick() {
        findViewById<ConstraintLayout>(R.id.clSearch).setOnClickListener { onSearchClicked(it) }
    }

    private fun onSearchClicked(view: View) {
        // Blank input is ignored; a typed keyword is sent untrimmed and does not replace
        // searchKeyword, so the next resume fetches the keyword the screen opened with.
        if (findViewById<EditText>(R.id.etSearch).text.toString().trim() != "") {
            presenter.searchPhones(findViewById<EditText>(R.id.etSearch).text.toString())
        }
    }

    private fun updateViewVisibility() {
        // In manufacturer mode the heading text comes from the manufacture extra, and the fetch
        // still uses searchKeyword, which stays empty unless a search extra was passed.
        if (searchMode) {
            findViewById<ConstraintLayout>(R.id.clSearchBar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvListInfo).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.clManufacture).visibility = View.INVISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.clSearchBar).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvListInfo).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.clManufacture).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvManufature).text = intent.getStringExtra("manufacture")
        }
        presenter.searchPhones(searchKeyword)
    }

    private fun bindLocalizedTexts() {
        messageLoader.setMessage(this, "mvno.support.main.device", findViewById(R.id.tvTitle))
        messageLoader.setMessage(this, "mvno.support.device.category1", findViewById(R.id.tvNumberTitle))
        messageLoader.setMessage(this, "mvno.support.device.category2", findViewById(R.id.tvManufatureTitle))
        messageLoader.setMessage(this, "mvno.support.device.category3", findViewById(R.id.tvModelTitle))
        messageLoader.setMessage(this, "mvno.support.device.category4", findViewById(R.id.tvUsimTitle))
        messageLoader.setMessage(this, "mvno.support.device.lastUpdate", findViewById(R.id.tvLast))
    }

    override fun onItem(presenter: MobilePhoneListPresenter) {
        this.presenter = presenter
    }

    override fun onStart2() {
        setupSearchClick()
        bindLocalizedTexts()
        updateViewVisibility()
        TokenManager.register(service, this)
        NavigationHeaderBinder.bindHeader(findViewById(R.id.navView), this, service)
    }

    override fun showPhones(data: ArrayList<MvnoAvailablePhone>) {
        // A new layout manager and adapter are set on every result, so the list is rebuilt rather
        // than updated in place.
        findViewById<RecyclerView>(R.id.rvPhoneList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPhoneList).adapter = MobilePhoneAdapter(data, this)
    }

    override fun onBackPressed() {
        // An open right-side drawer is closed first; only when it is closed does Back leave the
        // list.
        if (findViewById<DrawerLayout>(R.id.drawerMobilePhoneList).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobilePhoneList).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_available_phone_list)

        onItem(MobilePhoneListPresenterImpl(this, this, service))
        TokenManager.register(service, this)

        // A missing search extra keeps the empty keyword, and a missing isSearch counts as search
        // mode.
        intent.getStringExtra("search")?.let { searchKeyword = it }
        searchMode = intent.getBooleanExtra("isSearch", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.unregister()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
