/*
 * Screen where a user enters a birth date and an ID-card number to look up their accounts.
 * onCreate builds the presenter with this activity as its view. On every onResume the presenter
 * calls back onStart2, which wires the button, the labels and the navigation header, so these
 * bindings are redone each time the screen resumes. A click reads the four fields, trims them and
 * passes them to the presenter, which validates them, calls the API and shows the results dialog.
 * onDestroy releases the presenter's subscription and the labels.
 */
package com.welrania.coinshot.view.login.findaccount

import android.os.Bundle
import android.view.Gravity
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.rengwuxian.materialedittext.MaterialEditText
import org.koin.android.ext.android.inject

class FindAccountActivity : AppCompatActivity(), FindAccountView {
    private val retrofitServiceLazy: Lazy<RetrofitService> = inject()
    private val retrofitService: RetrofitService
        get() {
            return retrofitServiceLazy.value
        }
    private val labels = MessageLoader.DEFAULT
    lateinit var presenter: FindAccountPresenter
    /**
     * Called from the presenter's init block, so the presenter is already set before the
     * assignment in onCreate finishes.
     */
    override fun onItem(item: FindAccountPresenter) { presenter = item }

    private fun bindButtons() {
        findViewById<Button>(R.id.btnFind).setOnClickListener { onFindAccountClicked() }
    }

    private fun bindLabels() {
        labels.setMessage(this, "label.findAccount", findViewById(R.id.tvTitle))
        // Required fields get a "* " prefix, and the year hint below is wrapped as "(" + text +
        // ")".
        labels.prependMessage(this, "label.birth", findViewById(R.id.tvYear), "* ")
        labels.setWrappedMessage(this, "label.year", findViewById(R.id.tvYearNext), "(", ")")
        labels.prependMessage(this, "label.month", findViewById(R.id.tvMonth), "* ")
        labels.prependMessage(this, "label.day", findViewById(R.id.tvDate), "* ")
        labels.prependMessage(this, "label.idCardNumber", findViewById(R.id.tvId), "* ")
        labels.setMessage(this, "label.findAccount", findViewById<Button>(R.id.btnFind))
    }

    override fun onStart2() {
        bindButtons()
        bindLabels()
        val navigationView= findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView,this,retrofitService)
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open, and only otherwise leaves the
        // screen.
        if (findViewById<DrawerLayout>(R.id.findAccountDrawerViewID).isDrawerOpen((Gravity.END))
        ){
            findViewById<DrawerLayout>(R.id.findAccountDrawerViewID).closeDrawer(Gravity.END);

        }else {
            super.onBackPressed();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_find_account)
        presenter = FindAccountPresenterImpl(this, this, retrofitService)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        labels.dispose()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    private fun onFindAccountClicked() {
        // Values are passed as trimmed strings, and the presenter does the empty-field check and
        // the integer parsing.
        val year = findViewById<MaterialEditText>(R.id.etYear).text.toString().trim()
        val month = findViewById<MaterialEditText>(R.id.etMonth).text.toString().trim()
        val day = findViewById<MaterialEditText>(R.id.etDay).text.toString().trim()
        val idNumber = findViewById<MaterialEditText>(R.id.etIdNumber).text.toString().trim()

        presenter.findAccount(year, month, day, idNumber)
    }
}
