/*
 * Lets the user pick a country from a spinner and then a company from a list, and opens the
 * recipient screen with the chosen company's seq. onCreate builds the presenter, which registers
 * itself through onItem, and onResume calls presenter.onResult, which calls back onStart2.
 * onStart2 binds the Next button, sets the labels and requests countries. The presenter answers
 * with showCountries, which loads companies for the first country and wires the spinner, and then
 * with showCompanies, which installs a fresh list whose clicks store selectedSeq.
 */
package com.welrania.coinshot.view.paynet.second.company

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.PaynetCompany
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.paynet.second.recipient.PaynetRecipientActivity
import kotlinx.android.synthetic.main.activity_paynet_company.*
import org.koin.android.ext.android.inject

class PaynetCompanyActivity: AppCompatActivity(), PaynetCompanyView {

    lateinit var presenter: PaynetCompanyPresenter
    private var selectedCountry: String = ""
    private var countryTouched: Boolean = false
    /**
     * 0L means no company is chosen; the Next button will not move on while it holds 0.
     */
    private var selectedSeq: Long = 0L


    private val service: RetrofitService by inject()

    private val localizer = MessageLoader


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paynet_company)

        // presenter is lateinit and must be assigned here, before onResume calls
        // presenter.onResult.
        onItem(PaynetCompanyPresenterImpl(this,this,service)) // init presenter
        TokenManager.refreshIfExpired(service,this)
        // This static reference is cleared in onDestroy only if it still points to this activity,
        // so destroying an older instance does not clear a newer one.
        instance = this
    }

    /**
     * Runs on every onResume, so listeners, labels and the country request are redone each time
     * the screen returns, and the company choice is reset by the reload.
     */
    override fun onStart2() {

        bindListeners()
        applyLabels()

        presenter.getPaynetCountry() // load countries

        NavigationHeaderBinder2.bind(navView,this,service)
        TokenManager.refreshIfExpired(service,this)
    }

    /**
     * Each call replaces the adapter and drops any row highlight, and selectedSeq is reset so no
     * company counts as chosen.
     */
    override fun showCompanies(list: ArrayList<PaynetCompany>) {
        selectedSeq = 0L

        rvCompany.adapter = PaynetCompanyAdapter(this,list,object : PaynetCompanyAdapter.OnCompanySelectedListener{
            override fun onCompanySelected(seq: Long) {
                selectedSeq = seq
                Logger.debug("seq : $seq")
            }
        })
    }

    override fun onBackPressed() {
        if (drawerPaynetCompany.isDrawerOpen(GravityCompat.END))
            drawerPaynetCompany.closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }

    override fun onItem(presenter: PaynetCompanyPresenter) {
        this.presenter = presenter
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the presenter's single pending request, so no callback reaches a destroyed
        // activity.
        presenter.dispose()
        TokenManager.disposeRefresh()
        if (instance === this) instance = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun showCountries(countries: ArrayList<CodeName>) {
        // An empty list leaves the spinner without an adapter, and no companies are requested.
        if(countries.isNotEmpty()) {
            selectedCountry = countries[0].name!!
            presenter.loadCompanies(selectedCountry)
            spinnerCountry.adapter = CountrySpinnerAdapter(this, countries)

            // Marks real user interaction; returning false lets the spinner still handle the touch
            // itself.
            spinnerCountry.setOnTouchListener(View.OnTouchListener { v, event ->
                countryTouched = true
                false
            })

            // Setting the adapter makes the spinner report position 0 as selected; the touch flag
            // keeps that from requesting companies a second time for the country already loaded
            // above.
            spinnerCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // only react to selections made by the user
                    if(countryTouched) {
                        selectedCountry = countries[position].name!!
                        Logger.debug("country: $selectedCountry")
                        presenter.loadCompanies(selectedCountry)
                        // Cleared so that the next selection counts only after another touch.
                        countryTouched = false
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }
    }

    private fun bindListeners(){
        btnNext.setOnClickListener {

            // For example, after a click on a row with seq 12 the intent carries "seq" = 12, but
            // before any click, or right after the list reloads, only the toast appears.
            if(selectedSeq != 0L) {
                val intent = Intent(this, PaynetRecipientActivity::class.java)
                intent.putExtra("seq",selectedSeq)
                startActivity(intent)
            }else{
                localizer.showMessageToast(this,"kupay.select.service")
            }

        }
    }

    private fun applyLabels(){
        localizer.setMessage(this,"label.next",btnNext)
        localizer.setMessage(this,"kupay.select.country",tvCountry)
        localizer.setMessage(this,"kupay.select.service",tvCompany)
    }

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy; getActivity returns null when no activity is
         * alive.
         */
        private var instance: PaynetCompanyActivity? = null

        fun getActivity(): PaynetCompanyActivity? {
            return instance
        }
    }
}
