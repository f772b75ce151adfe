/*
 * Shows support branch addresses filtered by country and then by a state or city entry. The
 * presenter is created in onCreate, and onResume hands the activity to presenter.onResult.
 * onStart2 resets the country to UZ, translates the labels and asks for the country list and the
 * cities of UZ. The presenter answers through showCountries, showStates and showBranches, and each
 * selection feeds selectedCountry back into the next load.
 */
package com.welrania.coinshot.view.support.branch

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.UzBranchParent
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner
import org.koin.android.ext.android.inject

class SupportBranchActivity: AppCompatActivity(), SupportBranchView {

    /**
     * Koin supplies the service lazily; the same instance goes to the presenter and to the
     * navigation header.
     */
    private val serviceLazy : RetrofitService by inject()
    private val translator = MessageLoader.DEFAULT

    lateinit var presenter: SupportBranchPresenter

    override fun onItem(item: SupportBranchPresenter) { presenter = item }

    private var selectedCountry = "UZ"

    /**
     * Resetting to UZ keeps selectedCountry matched with CountryAdapter's own default highlight.
     */
    override fun onStart2() {
        selectedCountry = "UZ"
        bindLabels()
        presenter.loadCountries()
        presenter.loadCities(selectedCountry)
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, serviceLazy)
    }

    override fun showBranches(list: List<UzBranchParent>) {
        val branchList = findViewById<RecyclerView>(R.id.branchList)
        branchList.layoutManager = LinearLayoutManager(this)
        branchList.adapter = UzBranchAdapter(this, list )
    }

    /**
     * A new adapter is built on each call, so its highlight starts again at UZ, and a tap reloads
     * cities for the tapped country.
     */
    override fun showCountries(list: List<String>) {
        val countries = findViewById<RecyclerView>(R.id.countryList)
        countries.layoutManager = GridLayoutManager(this, 2)
        countries.adapter = CountryAdapter(this, list, object : CountryAdapter.CountrySelectListener{
            override fun onCountrySelected(country: String) {
                selectedCountry = country
                presenter.loadCities(selectedCountry)
            }
        })
    }

    /**
     * Expects a non-empty list. The spinner text is cleared, the first entry becomes the hint, and
     * its branches load at once without a pick. Later picks load branches for the chosen entry
     * paired with the country current at that moment.
     */
    override fun showStates(list: List<String>) {
        val spinner = findViewById<MaterialBetterSpinner>(R.id.stateSpinner)
        spinner.setAdapter(ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, list))
        spinner.setText("")
        spinner.setHint(list[0])
        spinner.clearFocus()
        presenter.loadBranches(selectedCountry, list[0])
        spinner.setOnItemClickListener { _, _, position, _ ->
            presenter.loadBranches(selectedCountry, list[position])
        }
    }

    private fun bindLabels() {
        translator.setMessage(this, "support.bank.address", findViewById<TextView>(R.id.tvTitle))
        translator.setMessage(this, "label.country", findViewById<TextView>(R.id.tvCountryTitle))
        translator.setMessage(this, "label.state", findViewById<TextView>(R.id.tvStateTitle))
        translator.setMessage(this, "label.city", findViewById<TextView>(R.id.tvCity))
    }

    /**
     * An open end-side drawer is closed first, so only a second press leaves the activity.
     */
    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerSupportBranch)
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_bank_address)
        presenter = BranchPresenter(this, this, serviceLazy)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        translator.dispose()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
