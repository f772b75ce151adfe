/*
 * Runs the selfie step of registration: the user takes or picks a photo, sees a preview, and sends
 * it through the presenter. onCreate builds the presenter. onResume hands the activity back
 * through onResult, which calls onStart2 to wire the clicks, set the labels and fetch the step
 * settings. This chain runs on every resume, so the listeners and labels are reset each time.
 * fileSelected keeps a chosen picture's button text from being overwritten. TokenManager is
 * started in onCreate and stopped in onDestroy.
 */
package com.welrania.coinshot.view.register.third.upload

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.register.second.upload.RegisterPopupDialog
import com.welrania.coinshot.view.support.SupportMainActivity
import kotlinx.android.synthetic.main.activity_register_third_upload.*
import org.koin.android.ext.android.inject

class RegisterThirdUploadActivity : AppCompatActivity(), RegisterThirdUploadView {

    /**
     * Assigned through onItem during onCreate, so it is set before onResume first uses it.
     */
    lateinit var presenter: RegisterThirdUploadPresenter
    /**
     * Koin resolves this on the first getRetrofitService call. The same instance goes to the
     * presenter, the header binder, TokenManager and the popup.
     */
    private val retrofitServiceLazy: Lazy<RetrofitService> = inject()
    private fun getRetrofitService() = retrofitServiceLazy.value

    private val labels = MessageLoader

    /**
     * Becomes true only when an activity result delivers an image. It decides whether Next uploads
     * or reopens the picker, and whether applyLabels resets the file button's text.
     */
    private var fileSelected = false

    private fun bindClickListeners() {
        btnFile.setOnClickListener {
            presenter.requestCameraPermission(this)
        }

        btnNext.setOnClickListener {
            // Read from the launching intent and defaults to false, which sends the first-time
            // upload.
            val isRecheck: Boolean = intent.getBooleanExtra("isRecheck", false)
            val currentPresenter = presenter
            if (fileSelected) {
                if (isRecheck) {
                    currentPresenter.uploadRecheckSelfie()
                } else {
                    currentPresenter.uploadSelfie()
                }
            } else {
                // With nothing chosen yet, Next acts like the file button and starts the
                // permission check that opens the photo dialog.
                presenter.requestCameraPermission(this)
            }
        }

        NavigationHeaderBinder2.bind(navView, this, getRetrofitService())

        layoutAsk.setOnClickListener {
            ActivityNavigator.startPage(this, SupportMainActivity::class.java)
        }
        btnMainBack.setOnClickListener {
            finish()
        }
    }


    /**
     * Called only after a successful camera or gallery result. Setting fileSelected here is what
     * lets later applyLabels calls leave "Edit File" in place.
     */
    private fun showSelectedImage(bitmap: Bitmap, fileName: String) {
        ivSelfie.visibility = View.VISIBLE
        ivSelfie.setImageBitmap(bitmap)
        fileSelected = true
        btnFile.text = "Edit File"

        tvFileName.text = fileName
        layoutAsk.visibility = View.VISIBLE
    }


    private fun applyLabels() {
        labels.setMessage(this, "label.register", tvTitle)

        labels.setMessage(this, "label.verification.uploadSelfie", tvFace)

        // Skipped once a file is chosen, so a resume does not turn "Edit File" back into the
        // select label.
        if (!fileSelected) labels.setMessage(this, "inquiry.screenshot.select", btnFile)

        labels.setMessage(this, "label.confirm", btnNext)

        labels.setMessage(this, "msg.1mil.no", tvInfo)

        labels.setMessage(this, "msg.register.instruction8", tvWarn)

        labels.setMessage(this, "btn.back", btnMainBack)

        labels.setMessage(this, "inquiry.question", tvAsk)

        labels.prependMessage(this, "upload.selfie.title", tvSelect, "* ")

        labels.setMessage(this, "upload.selfie.info", tvSelectInfo)

        labels.setMessage(this, "label.uploadFile2", tvUploadTitle)

    }




    /**
     * Reached from presenter.onResult on each onResume. Every time the screen returns, the click
     * listeners are replaced, the labels are re-applied and the step settings are fetched again.
     */
    override fun onStart2() {
        bindClickListeners()
        applyLabels()
        presenter.fetchSignupStep2()
    }

    /**
     * Called twice with the same object during onCreate: once from the presenter's init block and
     * once directly.
     */
    override fun onItem(item: RegisterThirdUploadPresenter) {
        presenter = item
    }


    // request code 1: photo taken with the camera, 2: image picked from the gallery
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick leaves the previous preview and fileSelected untouched.
        if (resultCode != RESULT_OK) {
            return
        }

        if (requestCode == 1) {
            // The camera image is read from the path PhotoHelper holds, decoded downsampled, and
            // turned upright by its EXIF rotation before the preview.
            val bitmap = PhotoHelper.decodeSampledBitmap(PhotoHelper.getCurrentPhotoPath(), this)
            val rotationValue = PhotoHelper.getExifRotation(PhotoHelper.getCurrentPhotoPath())
            val rotated = PhotoHelper.rotateBitmap(bitmap, rotationValue)
            val fileName = PhotoHelper.getPhotoFileName()
            showSelectedImage(rotated, fileName)

        } else if (requestCode == 2) {
            // The gallery image is read from the returned content URI. The !! below requires the
            // result intent to carry that URI.
            val uri = Uri.parse(data?.data.toString())
            val bitmap = PhotoHelper.getBitmapFromUri(this, uri)
            val rotationValue = PhotoHelper.getImageRotation(this, uri)
            val rotated = PhotoHelper.rotateBitmap(bitmap, rotationValue)
            val fileName = PhotoHelper.getGalleryPhotoFileName(this, data?.data!!)
            showSelectedImage(rotated, fileName)
        }
    }

    // バック(戻る)ボタン
    override fun onBackPressed() {
        // Back first closes the drawer opened from the end edge. Only when the drawer is closed
        // does the activity handle back normally.
        val drawerLayout: DrawerLayout = drawerThirdUpload
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the selfie preview out of screenshots and the recent-apps thumbnail.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_register_third_upload)
        // The presenter's init already calls onItem, so this call assigns the same instance again.
        onItem(RegisterThirdUploadPresenterImpl(this, this, getRetrofitService()))

        TokenManager.start(getRetrofitService(), this)

        // check Language
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)
        // The registration popup appears for every language code except "ne".
        if (languageCode != "ne") {
            val popupDialog = RegisterPopupDialog(this, "third", getRetrofitService())
            popupDialog.show()
        }
        // Set here rather than in applyLabels, so a resume after choosing a file does not replace
        // the shown file name.
        labels.setMessage(this, "label.notSelected", tvFileName)

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with TokenManager.start in onCreate.
        TokenManager.stop()
    }


    override fun onResume() {
        super.onResume()
        // Starts the onResult to onStart2 chain that wires the screen.
        presenter.onResult(this)
    }

}
