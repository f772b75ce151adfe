/*
 * Lets the user photograph or pick an image for a PIN reset and hands the upload to its presenter.
 * onCreate builds a PinUploadPresenterImpl, which registers itself back through onItem, and each
 * onResume calls presenter.onResult, which calls onStart2 to wire clicks, texts, the register
 * check, token handling and the navigation header. Camera and gallery results return through
 * onActivityResult and are rotated and shown, which sets hasImage so that the next button uploads
 * instead of asking again. onDestroy releases the presenter's request, the register check and
 * token handling.
 */
package com.welrania.coinshot.view.profile.pin

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import org.koin.android.ext.android.getKoin

class PinSettingUploadActivity : AppCompatActivity(), PinUploadView {
    /**
     * Set in onCreate before any onResume, so every later use finds it initialised.
     */
    lateinit var presenter: PinUploadPresenter
    // resolves the RetrofitService instance from the dependency container
    private val serviceLazy = lazy<RetrofitService>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }
    private val service by serviceLazy
    private val strings = MessageLoader.DEFAULT
    /**
     * Stays false until showSelectedImage runs, and nothing resets it.
     */
    private var hasImage = false

    private fun setupClickListeners() {
        findViewById<ConstraintLayout>(R.id.clFile).setOnClickListener { onSelectFileClick(it) }
        findViewById<Button>(R.id.btnNext).setOnClickListener { onNextClick(it) }
    }

    private fun onSelectFileClick(view: View) {
        presenter.requestCameraPermission(this)
    }

    /**
     * Without a selected image the button repeats the permission request, which leads to the
     * upload dialog if the permission is granted.
     */
    private fun onNextClick(view: View) {
        if (hasImage)
            presenter.uploadPinImage()
        else
            presenter.requestCameraPermission(this)
    }

    /**
     * Switches the file box from the not-selected texts set in onCreate to the selected state:
     * visible preview, edit label, grey background and the file name.
     */
    private fun showSelectedImage(bitmap: Bitmap, fileName: String) {
        findViewById<ImageView>(R.id.ivFile).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivFile).setImageBitmap(bitmap)
        hasImage = true;
        strings.setMessage(this, "pin.reset.editfiles", findViewById(R.id.tvFile))
        findViewById<ConstraintLayout>(R.id.clFile)
            .background = ContextCompat.getDrawable(this, R.drawable.grey9_radius_35)
        findViewById<TextView>(R.id.tvFileName).text = fileName
    }

    private fun setLocalizedTexts() {
        strings.setMessage(this, "pin.reset.title", findViewById(R.id.tvTitle))
        strings.setMessage(this, "pin.reset.content", findViewById(R.id.tvSelect))
        strings.setMessage(this, "pin.reset.content2", findViewById(R.id.tvSelectInfo))
        strings.setMessage(this, "pin.reset.warning", findViewById(R.id.tvWarn))
        strings.setMessage(this, "label.next", findViewById(R.id.btnNext))
        Glide.with(this).load(R.drawable.img_pin_reset)
            .into(findViewById<ImageView>(R.id.ivPinReset))
    }

    /**
     * Called through presenter.onResult on every resume, so listeners are replaced and
     * RegisterCheck and TokenManager are started again each time.
     */
    override fun onStart2() {
        setupClickListeners()
        setLocalizedTexts()
        RegisterCheck.check(service, this, "pin")
        TokenManager.start(service, this)
        NavigationHeaderBinder2.bind(findViewById(R.id.navView), this, service)
    }

    override fun closeView() {
        finish()
    }

    override fun onItem(presenter: PinUploadPresenter) {
        this.presenter = presenter
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_reset_pin_upload)
        // The presenter's init already calls onItem with itself, and this call assigns the same
        // instance again.
        onItem(PinUploadPresenterImpl(this, this, service))
        TokenManager.start(service, this)
        strings.setMessage(this, "label.notSelected", findViewById(R.id.tvFileName))
        strings.setMessage(this, "inquiry.screenshot.select", findViewById(R.id.tvFile))
    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerPinSettingUpload).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerPinSettingUpload).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored, leaving hasImage and the preview
        // unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // photo taken with the camera
                1 -> {
                    // Loads the photo at PhotoHelper.currentPhotoPath and rotates it by the value
                    // getExifRotation returns for that same path.
                    val rotatedBitmap = PhotoHelper.rotateBitmap(
                        PhotoHelper.decodeSampledBitmap(PhotoHelper.currentPhotoPath, this),
                        PhotoHelper.getExifRotation(PhotoHelper.currentPhotoPath)
                    )
                    showSelectedImage(rotatedBitmap, PhotoHelper.getPhotoFileName())
                }

                // image picked from the gallery
                2 -> {
                    // The gallery result's URI is used both to load the bitmap with its rotation
                    // and to look up the file name shown.
                    val bitmapUri = Uri.parse(data?.data.toString())
                    val rotatedBitmap = PhotoHelper.rotateBitmap(
                        PhotoHelper.getBitmapFromUri(this, bitmapUri),
                        PhotoHelper.getImageRotation(this, bitmapUri)
                    )
                    showSelectedImage(
                        rotatedBitmap, PhotoHelper
                            .getGalleryPhotoFileName(
                                this,
                                data?.data!!
                            )
                    )
                }
            }
        }
    }

    /**
     * Releases what onCreate and onStart2 started: the presenter's request, the register check and
     * token handling.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        RegisterCheck.clear()
        TokenManager.stop()
    }
}
