/*
 * Hosts the screen where the user types a password before face-login registration or removal, and
 * hands the work to a FacePasswordPresenterImpl. onCreate builds the presenter. onResume passes
 * this activity to it through onResult, which calls back into onStart2, so the titles, confirm
 * label, click listener and navigation header are set up again on every resume. The "code" intent
 * extra picks both the button label and what follows an accepted password, and the "profile" extra
 * is forwarded unchanged.
 */
package com.welrania.coinshot.view.profile.face.password

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class FacePasswordActivity : AppCompatActivity(), FacePasswordView {

    /**
     * Koin resolves the service lazily; its first read through service happens in onCreate, when
     * the presenter is built.
     */
    private val serviceLazy: Lazy<RetrofitService> = inject()

    companion object {
        // Refers to the most recently created activity, and the private setter keeps writes inside
        // this class.
        var instance: FacePasswordActivity? = null
            private set
    }

    private val service: RetrofitService get() = serviceLazy.value

    lateinit var presenter: FacePasswordPresenter

    private fun setupViews() {
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(::onConfirmClicked)
        MessageLoader.setMessage(this, "facelogin.setting", findViewById(R.id.tvTitle))
        MessageLoader.prependMessage(this, "facelogin.setting.password", findViewById(R.id.tvPwd), "* ")
    }

    private fun onConfirmClicked(view: View) {
        val pwd = findViewById<EditText>(R.id.etPwd).text.toString()
        val code = intent.getStringExtra("code")
        // A missing "code" extra becomes an empty string, which the presenter's routing matches to
        // neither branch.
        presenter.submitPassword(pwd, code ?: "", intent.getBooleanExtra("profile", false))
    }

    private fun setupConfirmButton() {
        val btn = findViewById<Button>(R.id.btnConfirm)
        val code = intent.getStringExtra("code")
        // Only the exact value "register" gets the register label; any other code, null included,
        // shows the delete label.
        val key = if (code == "register") "facelogin.btn.register" else "facelogin.btn.delete"
        MessageLoader.setMessage(this, key, btn)
    }

    override fun onStart2() {
        setupViews()
        setupConfirmButton()
        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(navView, this, service)
    }

    override fun close() { finish() }

    override fun onBackPressed() {
        // Close the end drawer first if it is showing
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.END))
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.END)
        else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_face_pwd)
        // The presenter's init already calls onItem with itself, so this call stores the same
        // object a second time.
        onItem(FacePasswordPresenterImpl(this, this, service))
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy(); presenter.close()
        // The identity check keeps a newer activity's reference when an older one is destroyed
        // after the newer one was created.
        if (instance === this) instance = null
    }

    override fun onResume() { super.onResume(); presenter.onResult(this) }

    override fun onItem(p: FacePasswordPresenter) { presenter = p }
}
