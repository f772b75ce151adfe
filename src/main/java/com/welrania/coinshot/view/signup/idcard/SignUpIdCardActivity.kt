/*
 * Screen that collects ID-card sign-up data and hands it to an IdCardPresenter. onCreate builds
 * the presenter, which stores itself through onItem. onStart2 sets the localized labels, wires the
 * next button and asks the presenter for ID types, which come back through setIdTypes. The list's
 * selection is kept in selectedType. submit clears old errors, then passes the trimmed inputs to
 * signUp, and the getters let the presenter reach the input and error views to show field errors.
 */
package com.welrania.coinshot.view.signup.idcard

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.IdType
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

/**
 * ID-card sign-up screen: pick the ID type, enter the number, names and password. The presenter
 * does the sign-up, the login and the field errors.
 */
class SignUpIdCardActivity : AppCompatActivity(), IdCardView {
    private val retrofitService: RetrofitService by inject()
    private val localizer = MessageLoader
    /**
     * This is set only through onItem, so onResume, onStart2 and onDestroy all rely on the
     * presenter having been built in onCreate.
     */
    lateinit var presenter: IdCardPresenter
    override fun onItem(item: IdCardPresenter) { presenter = item }

    /**
     * Code of the type picked in the list; empty until the user picks one.
     */
    private var selectedType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_idcard)

        // The presenter registers itself through onItem.
        IdCardPresenterImpl(this, this, retrofitService)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onStart2() {
        localizer.setMessage(this, "label.register.idCard", findViewById<TextView>(R.id.tvTitle))
        // The "* " prefix is passed for the ID type, number, password, last name and first name
        // labels but not for the middle name. This matches submit, which sends a blank middle name
        // as null.
        localizer.prependMessage(this, "label.idCardType", getTypeLabel(), "* ")
        localizer.prependMessage(this, "label.idCardNumber", findViewById<TextView>(R.id.tvIdNumber), "* ")
        localizer.prependMessage(this, "label.password", findViewById<TextView>(R.id.tvPassword), "* ")
        localizer.prependMessage(this, "label.lastName", findViewById<TextView>(R.id.tvLastName), "* ")
        localizer.prependMessage(this, "label.firstName", findViewById<TextView>(R.id.tvFirstName), "* ")
        localizer.setMessage(this, "label.middleName", findViewById<TextView>(R.id.tvMiddleName))
        localizer.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))

        findViewById<Button>(R.id.btnNext).setOnClickListener { submit() }

        // The navigation header is bound with the same RetrofitService the presenter is given.
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitService)

        // The types arrive later through setIdTypes, so selectedType stays empty until the user
        // picks from that list.
        presenter.loadIdTypes()
    }

    private fun submit() {
        // A middle name that is blank after trimming becomes null. For example, "  " is sent as
        // null, while " Jo " is sent as "Jo".
        val middleName = findViewById<EditText>(R.id.etMiddleName).text.toString().trim()
        // Errors from the previous attempt are hidden before signUp, so only errors from this
        // attempt are left showing.
        clearErrors()
        // selectedType is passed even when it is still empty. The password is not trimmed, so its
        // spaces are kept.
        presenter.signUp(
            selectedType,
            getIdNumberInput().text.toString().trim(),
            getLastNameInput().text.toString().trim(),
            getFirstNameInput().text.toString().trim(),
            if (middleName == "") null else middleName,
            getPasswordInput().text.toString()
        )
    }

    override fun setIdTypes(types: List<IdType>) {
        val list = findViewById<RecyclerView>(R.id.rvIdType)
        // A new layout manager and adapter are set on each call, so a later list of types replaces
        // the earlier one. selectedType, however, keeps any earlier pick.
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = IdTypeAdapter(types, this, object : IdTypeAdapter.IdTypeSelectListener {
            override fun onIdTypeSelected(idType: String) {
                selectedType = idType
            }
        })
    }

    override fun getIdNumberInput(): EditText = findViewById(R.id.etIdNumber)

    override fun getPasswordInput(): EditText = findViewById(R.id.etPassword)

    override fun getLastNameInput(): EditText = findViewById(R.id.etLastName)

    override fun getFirstNameInput(): EditText = findViewById(R.id.etFirstName)

    override fun getLastNameError(): TextView = findViewById(R.id.tvLastNameError)

    override fun getFirstNameError(): TextView = findViewById(R.id.tvFirstNameError)

    override fun getTypeError(): TextView = findViewById(R.id.tvTypeError)

    override fun getTypeLabel(): TextView = findViewById(R.id.tvType)

    /**
     * Error labels are hidden with GONE so they take up no space, and the EditText errors are
     * removed by setting them to null.
     */
    override fun clearErrors() {
        getTypeError().visibility = View.GONE
        getLastNameError().visibility = View.GONE
        getFirstNameError().visibility = View.GONE
        getIdNumberInput().error = null
        getPasswordInput().error = null
        getLastNameInput().error = null
        getFirstNameInput().error = null
    }

    override fun close() {
        finish()
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.signUpIdCardDrawerViewID)
        // An open drawer on the END side is closed first. Back leaves the screen only when that
        // drawer is already closed.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }
}
