/*
 * Shows the face-login settings screen, where tapping register or delete first fetches the
 * account's face info from the server. Depending on that info, it either shows a message or opens
 * a PIN or password screen that carries the chosen action. Views are wired in onResume rather than
 * onCreate, so labels, click listeners and the navigation header are bound again each time the
 * screen returns. A single Rx subscription field holds the latest request, and onDestroy disposes
 * it.
 */
package com.welrania.coinshot.view.profile.face

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.FaceInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.face.password.FacePasswordActivity
import com.welrania.coinshot.view.profile.face.pin.FacePinActivity
import com.google.android.material.navigation.NavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class FaceMainActivity : AppCompatActivity() {
    
    private val textLabeler = MessageLoader.DEFAULT
    /**
     * Reassigned on every fetch, so it refers to the most recent request; onDestroy disposes that
     * one.
     */
    private var subscription : Disposable? = null

    private fun applyLabels () {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        textLabeler.setMessage(this, "facelogin.setting", tvTitle)
        val tvRegister = findViewById<TextView>(R.id.tvRegister)
        textLabeler.setMessage(this, "facelogin.setting.register", tvRegister)
        val tvDelete = findViewById<TextView>(R.id.tvDelete)
        textLabeler.setMessage(this, "facelogin.setting.delete", tvDelete)
    }

    /**
     * The loading dialog shown here is dismissed either in the error callback or at the start of
     * routeFaceAction. The network call runs on the io scheduler, and its callbacks arrive on the
     * main thread.
     */
    private fun fetchFaceInfo(code: String) {
        LoadingDialog.showDialog(this)
        // Written by the success callback and read by the completion callback, which routes on the
        // last value received.
        var faceInfo: FaceInfo? = null
        subscription = retrofitService.getFaceInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    faceInfo = it
                    Logger.log("face info : $faceInfo")
                }, {
                    LoadingDialog.dismissDialog()
                    Logger.log("face info error : $it")
                    ErrorHandler.showErrorMessage(this, it)
                }, {  routeFaceAction(code, faceInfo!!) })
    }

    /**
     * Blocks an action that would change nothing: deleting when nothing is registered, or
     * registering again, shows a message instead. Otherwise password_type picks the screen. For
     * example, code "delete" with register true and password_type "PIN" opens FacePinActivity; any
     * type other than exactly "PIN" opens FacePasswordActivity.
     */
    private fun routeFaceAction(code: String, faceInfo: FaceInfo) {
        LoadingDialog.dismissDialog()
        when {
            !faceInfo.register && code == "delete" ->
                textLabeler.showMessage(this, "facelogin.message.NotRegister")
            faceInfo.register && code == "register" ->
                textLabeler.showMessage(this, "facelogin.message.registered")
            else -> {
                val intent =
                    if (faceInfo.password_type == "PIN")
                        Intent(this, FacePinActivity::class.java)
                    else {
                        Intent(this, FacePasswordActivity::class.java)
                    }
                // Both target screens receive the same two extras, the action code and the profile
                // flag set to true.
                intent.putExtra("code", code)
                intent.putExtra("profile", true)
                startActivity(intent)
            }
        }
    }

    private fun bindClickListeners () {
        val activity = this
        findViewById<ConstraintLayout>(R.id.constraintLayout_register).setOnClickListener {
            activity.fetchFaceInfo("register")
        }
        findViewById<ConstraintLayout>(R.id.constraintLayout_delete).setOnClickListener {
            activity.fetchFaceInfo("delete")
        }
    }
    
    /**
     * Called from onResume, so it runs each time the activity returns to the foreground.
     * setOnClickListener keeps a single listener, so repeated calls replace the listeners rather
     * than add more.
     */
    fun setupViews () {
        bindClickListeners()
        applyLabels()
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }
    
    /**
     * Resolved lazily from Koin on first use, which happens in setupViews or in a click handler,
     * both after onCreate.
     */
    private val retrofitService by inject<RetrofitService>()

    /**
     * The drawer opens from the end edge; back closes it first and leaves the screen only when it
     * is already closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerFaceMain).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerFaceMain).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_faceid)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }
    
    override fun onResume() {
        super.onResume()
        setupViews()
    }
}
