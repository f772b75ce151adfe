/*
 * Shows the face-login promotion. onCreate only sets the layout, and each onResume binds the
 * cancel and OK buttons, translates the labels, fills the side-menu header and sends a
 * face_login_guide property to the server. Cancel just closes the screen, while OK closes it and
 * opens FaceMainActivity. Back first closes the end-side drawer if it is open.
 */
package com.welrania.coinshot.view.main

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Key
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.face.FaceMainActivity
import com.google.android.material.navigation.NavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.getKoin

class FaceAdActivity : AppCompatActivity() {
    /**
     * Holds only the most recent face_login_guide request; each new request disposes the previous
     * one.
     */
    private var disposable: Disposable? = null

    // Translation data loader.
    private val translator = MessageLoader

    private val retrofitLazy: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }

    private fun getRetrofitService(): RetrofitService = retrofitLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.welrania.coinshot.R.layout.activity_face_ad)
    }

    private fun bindButtons() {
        findViewById<Button>(R.id.btnCancel).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            // finish() comes before startPage, so this screen leaves the back stack and Back from
            // FaceMainActivity doesn't return here.
            finish()
            ActivityNavigator.startPage(this, FaceMainActivity::class.java)
        }
    }

    /** Apply translation to all label widgets. */
    private fun applyLabels() {
        val titleTextView = findViewById<TextView>(R.id.tvTitle)
        val contentTextView1 = findViewById<TextView>(R.id.tvContent1)
        val contentTextView2 = findViewById<TextView>(R.id.tvContent2)
        // Button extends TextView, so setMessage sets the button captions the same way it sets the
        // labels.
        val registerTextView = findViewById<Button>(R.id.btnOk)
        val cancelTextView = findViewById<Button>(R.id.btnCancel)

        translator.setMessage(this, "facelogin.popup.title", titleTextView)
        translator.setMessage(this, "facelogin.popup.content1", contentTextView1)
        translator.setMessage(this, "facelogin.popup.content2", contentTextView2)
        translator.setMessage(this, "facelogin.popup.btn.register", registerTextView)
        translator.setMessage(this, "facelogin.popup.btn.cancel", cancelTextView)
    }

    private fun requestFaceLoginGuide() {
        // The body is rebuilt on every call, so each resume sends the property again.
        val body: Key = Key("face_login_guide")
        disposable?.dispose()
        disposable = getRetrofitService().putFaceLoginGuide("property", body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
            Logger.debug("set face login false: $it")
        }, {
            Logger.debug("set face login false error: $it")
            // A failure is shown to the user through ErrorHandler as well as logged, and the
            // screen stays open.
            ErrorHandler.showErrorMessage(this, it)
        })
    }

    override fun onResume() {
        super.onResume()
        // Because setup runs in onResume, the listeners, labels, header and server request all
        // repeat each time the screen returns to the foreground.
        setUpScreen()
    }

    fun setUpScreen() {
        bindButtons()
        applyLabels()

        // Initialize side menu.
        val navView = findViewById<NavigationView>(R.id.navView)
        // Passes this activity's Koin-resolved RetrofitService, so the header uses the same
        // instance.
        NavigationHeaderBinder2.bind(navView, this, getRetrofitService())

        // Sends the face login guide property to the server.
        requestFaceLoginGuide()
    }

    override fun onDestroy() {
        super.onDestroy()

        (disposable)?.let {
            // Drops a pending reply so that its callbacks, including the error message, don't run
            // after destroy.
            it.dispose()
        }
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerFaceAd)
        // drawer가 열려있으면 닫기만 한다.
        if (drawer.isDrawerOpen(GravityCompat.END))
            drawer.closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }
}
