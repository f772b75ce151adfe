/*
 * Lets the user pick an ID card type during sign-up before moving on to a React-based sign-up
 * page. onCreate builds the presenter, which hands itself back through onItem, and registers
 * TokenManager. onResume calls presenter.onResult, which calls onStart2: that applies labels,
 * binds the buttons, requests the ID types and binds the navigation header. When the list arrives,
 * showIdTypes installs an adapter whose listener stores the chosen code in selectedType. OK passes
 * that code on; back returns to the first registration step.
 */
package com.welrania.coinshot.view.register.second.select

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.IdType
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.first.RegisterFirstActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class RegisterSecondSelectActivity : AppCompatActivity(), RegisterSecondSelectView {

    private val textLabels = MessageLoader.Companion
    private val service : RetrofitService by inject()
    private lateinit var presenter : RegisterSecondSelectPresenter
    /**
     * An empty string means no type has been chosen; handleOkClick tests for it.
     */
    private var selectedType = ""

    private fun applyLabels() {
        val title = findViewById<TextView>(R.id.tvTitle)
        textLabels.setMessage(this, "label.register", title)
        val ok = findViewById<Button>(R.id.btnOk)
        textLabels.setMessage(this, "label.ok", ok)
        val back = findViewById<Button>(R.id.btnMainBack)
        textLabels.setMessage(this, "btn.back", back)
        val type = findViewById<TextView>(R.id.tvSelect)
        textLabels.prependMessage(this, "label.idCardType", type, "* ")
    }
    private fun bindClickListeners() {
        findViewById<View>(R.id.btnOk).setOnClickListener { v -> handleOkClick(this, v) }
        findViewById<View>(R.id.btnMainBack).setOnClickListener { v -> handleBackClick(this, v) }
    }
    /**
     * Runs on every resume through the presenter, so labels, listeners and the ID type request
     * repeat each time. loadIdTypes disposes any earlier request first.
     */
    override fun onStart2() {
        this.applyLabels()
        this.bindClickListeners()
        presenter.loadIdTypes()
        val view = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(view, this, service)
    }
    /**
     * If the drawer at the END edge is open, back only closes it; the screen is left on a later
     * press.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerSecondSelect)
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
            return
        }
        super.onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_register_second_select)
        // The presenter's init already calls onItem(this), so the field is set before this call as
        // well. It must be set before onResume uses it.
        onItem(RegisterSecondSelectPresenterImpl(
            this,
            this,
            service
        ))
        TokenManager.register(service, this)
    }
    /**
     * Each call installs a fresh adapter with no selection. selectedType is not cleared here, so a
     * code chosen before a reload still counts for OK.
     */
    override fun showIdTypes(idTypes: List<IdType>) {
        findViewById<RecyclerView>(R.id.rvIdType)
            .setLayoutManager(LinearLayoutManager(this))
        val adapter = IdTypeAdapter(
            idTypes,
            this,
            object : IdTypeAdapter.IdTypeListener {
                override fun onCodeSelected(code: String) {
                    selectedType = code
                }
            })
        findViewById<RecyclerView>(R.id.rvIdType).setAdapter(adapter)
    }
    /**
     * Disposes the presenter's pending request and unregisters TokenManager, pairing the register
     * call in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        textLabels.dispose()
        presenter.dispose()
        TokenManager.unregister()
    }
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
    override fun onItem(presenter: RegisterSecondSelectPresenter) {
        this.presenter = presenter
    }

    companion object {
        /**
         * With selectedType "X", this launches ReactPage.SignUp with type = "X". With "", it only
         * shows the toast for "signup.message.type".
         */
        private fun handleOkClick(activity: RegisterSecondSelectActivity, v: View?) {
            if (activity.selectedType != "") {
                ReactPageState.launch(
                    activity,
                    ReactPage.SignUp,
                    mapOf(
                        "type" to activity.selectedType
                    )
                )
            } else {
                activity.textLabels.showMessageToast(activity, "signup.message.type")
            }

        }
        /**
         * Finishes this activity after starting RegisterFirstActivity, so this screen does not
         * stay beneath it.
         */
        private fun handleBackClick(activity: RegisterSecondSelectActivity, v: View?) {
            ActivityNavigator.startPageWithIntent(
                activity,
                RegisterFirstActivity::class.java
            )
            activity.finish()
        }
    }
}
