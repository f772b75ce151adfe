/*
 * Shows a three-page face registration guide in a ViewPager, then opens FaceCameraActivity.
 * onCreate builds the presenter, and onResume calls presenter.onResult, which calls back onStart2.
 * That is where listeners, pager and labels are set up, so this setup runs again on every resume.
 * On pages 0 and 1 the Next button advances the pager. On page 2 it checks the camera permission
 * before opening the camera, while Skip opens the camera directly. A static instance lets the
 * camera flow's fail path finish this screen.
 */
package com.welrania.coinshot.view.profile.face.register.guide

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.face.register.camera.FaceCameraActivity
import me.relex.circleindicator.CircleIndicator
import org.koin.android.ext.android.inject

class FaceRegisterActivity : AppCompatActivity(), FaceRegisterView {

    override fun onStart2() {
        setupClickListeners()
        setupPager()
        trackSkipView()
    }

    private val cameraRequestCode = 100
    private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    private var pageListener: ViewPager.OnPageChangeListener? = null
    private val analytics = MessageLoader

    private val retrofitService: RetrofitService by inject<RetrofitService>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile_face_register)
        // The presenter's init also calls onItem with itself, so presenter ends up as the same
        // object either way. It must be set before onResume uses it.
        presenter = FaceRegisterPresenterImpl(this, this, retrofitService)

        instance = this
    }

    private fun trackSkipView() {
        analytics.setMessage(this, "facelogin.guide.skip", findViewById<TextView>(R.id.tvSkip))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        // The identity check keeps a newer instance from being cleared when an older one is
        // destroyed.
        if (instance === this) instance = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if(requestCode == cameraRequestCode) {
            // An interrupted request returns an empty grantResults array and opens nothing.
            if (grantResults.isEmpty()) return
            // Denying the camera permission closes the guide instead of opening the camera.
            if (grantResults.any {it != PackageManager.PERMISSION_GRANTED}) {
                finish()
                return
            } else {
                openCameraActivity()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs again each time the screen comes back to the foreground, for example on returning
        // from the camera, which rebuilds the pager setup.
        presenter.onResult(this)
    }

    private fun setupPager() {
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                Logger.debug("page : $position")
                updateNextButton(position)
            }
        }
        // ViewPager does not call onPageSelected for the initial page, so the button is bound for
        // page 0 directly.
        updateNextButton(0)
        findViewById<ViewPager>(R.id.pager).adapter = FaceRegisterPagerAdapter(supportFragmentManager)
        // Because setupPager runs on every resume, the previous listener is removed first.
        // Otherwise the listeners would pile up and each would rebind the button on a page change.
        pageListener?.let { findViewById<ViewPager>(R.id.pager).removeOnPageChangeListener(it) }
        findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(listener)
        pageListener = listener
        // The indicator is bound after the adapter is set, so it sees the three pages.
        findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById<ViewPager>(R.id.pager))
    }

    private fun startCameraOrRequestPermission() {
        // Runtime permission checks only apply from API 23. On older versions the camera opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, cameraPermissions, cameraRequestCode)
        } else {
            openCameraActivity()
        }
    }

    private fun openCameraActivity() {
        val intent = Intent(this, FaceCameraActivity::class.java)
        // Forwards the "profile" flag this screen was started with, false when absent.
        val isProfile = this.intent.getBooleanExtra("profile", false)
        val activity = this
        intent.putExtra("profile", isProfile)

        activity.startActivity(intent)
    }

    lateinit var presenter: FaceRegisterPresenter
    override fun onItem(value: FaceRegisterPresenter) {
        presenter = value
    }

    private fun setupClickListeners() {
        // OR-ing keeps the existing paint flags and adds only the underline.
        findViewById<TextView>(R.id.tvSkip).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }

        val context = this

        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            onSkipClicked(context, it)
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackClicked(context, it)
        }
    }

    companion object {

        /**
         * The stored activity is cleared in onDestroy, which limits how long the static reference
         * lives.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: FaceRegisterActivity? = null

        fun getInstance(): FaceRegisterActivity? = instance
    }

    private fun updateNextButton(position: Int) {

        val context = this

        // Positions outside 0 to 2 leave the button's current listener and label in place.
        when (position) {
            0, 1 -> {
                findViewById<Button>(R.id.btnNext).setOnClickListener {
                    onNextClicked(context, position, it)
                }

                analytics.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))
            }
            2 -> {
                findViewById<Button>(R.id.btnNext).setOnClickListener {
                    onStartClicked(context, it)
                }

                analytics.setMessage(this, "facelogin.guide.start", findViewById<Button>(R.id.btnNext))
            }
        }
    }

    private fun onNextClicked(activity: FaceRegisterActivity, position: Int, it: View?) {
        // Pager and indicator move together. From position 1 the pager goes to page 2, whose
        // onPageSelected switches the button to the start action.
        activity.findViewById<ViewPager>(R.id.pager).setCurrentItem(position + 1, true)
        activity.findViewById<CircleIndicator>(R.id.indicator).animatePageSelected(position + 1)
    }

    private fun onStartClicked(activity: FaceRegisterActivity, it: View?) {
        activity.startCameraOrRequestPermission()
    }

    private fun onSkipClicked(activity: FaceRegisterActivity, it: View?) {
        activity.openCameraActivity()
    }

    private fun onBackClicked(activity: FaceRegisterActivity, it: View?) {
        activity.finish()
    }
}
