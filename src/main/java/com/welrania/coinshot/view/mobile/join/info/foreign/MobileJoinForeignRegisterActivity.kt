/*
 * Collects a foreign resident ID card's front and back photos and its number, then hands them to
 * the presenter for upload. The presenter is built in onCreate and registers itself through
 * onItem. Each onResume calls presenter.onResult, which calls back into onStart2 to wire the click
 * listeners, labels and navigation header. Picked photos arrive in onActivityResult under request
 * codes 1 to 4. Each is decoded, rotated and shown, and its path is stored for the Next button.
 * Next checks those paths and the number, then picks one of three presenter submit paths based on
 * isPhotoResubmit and isEditing.
 */
package com.welrania.coinshot.view.mobile.join.info.foreign

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.MobileIdUploadDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder

import kotlinx.android.synthetic.main.activity_mobile_join_register_foreign.*

import org.koin.android.ext.android.inject

class MobileJoinForeignRegisterActivity : AppCompatActivity(), MobileJoinForeignRegisterView {
    /**
     * Set both by onItem, which the presenter's init calls, and by the assignment in onCreate; it
     * is lateinit, so any use before onCreate throws.
     */
    lateinit var presenter: MobileJoinForeignRegisterPresenter
    override fun onItem(item: MobileJoinForeignRegisterPresenter) { presenter = item }
    /**
     * An empty string means no photo has been chosen yet; showFrontPicture and showBackPicture set
     * these to the PhotoHelper path of the picked image.
     */
    private var frontImagePath = ""
    private var backImagePath = ""
    /**
     * When true and isPhotoResubmit is false, Next calls submitAdditionalInfo, and the front photo
     * is not required by the validation.
     */
    private var isEditing = false
    /**
     * When true, Next sends only the back photo; showFrontPicture clears it, so picking a front
     * photo switches back to the full submission.
     */
    private var isPhotoResubmit = false
    private val textResolver = MessageLoader
    private val retrofitService: RetrofitService by inject()

    /**
     * Reads the "isInvite" extra, defaulting to false; the presenter checks it after the last
     * additional-info upload to decide whether to close the invite screen.
     */
    override fun isInviteFlow(): Boolean {
        return intent.getBooleanExtra("isInvite", false)
    }

    private fun setupLabels() {
        textResolver.setMessageText(this, "mvno.signup.idcard.registerAlien.title", tvTitle)
        textResolver.setMessageText(this, "mvno.signup.register", btnNext)
        textResolver.setMessageText(this, "mvno.signup.idcard.registerAlien.frontImage", tvFront)
        textResolver.setMessageText(this, "mvno.signup.idcard.registerAlien.backImage", tvBack)
        textResolver.setMessageText(this, "mvno.signup.idcard.registerAlien.idNumber", tvNumber)
        textResolver.setMessageText(this, "mvno.signup.idcard.registerAlien.description", tvInfo)
        textResolver.setEditHintMessage(this, "mvno.signup.idcard.registerAlien.idNumber", etNumber)

        // The "isChange" extra only toggles the description text; it does not change which submit
        // path Next takes.
        val isChange = intent.getBooleanExtra("isChange", false)
        if (isChange) {
            tvInfo.visibility = View.GONE
        } else {
            tvInfo.visibility = View.VISIBLE
        }
    }

    private fun initData() {
    }

    /**
     * Runs on every onResume through presenter.onResult, so listeners, labels and the header are
     * set again each time the screen returns to the foreground.
     */
    override fun onStart2() {
        setClickListeners()
        setupLabels()
        initData()
        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
        TokenManager.registerTokenInfo(retrofitService, this)
    }

    private fun setClickListeners() {
        // The front picker passes null where the back picker passes "back"; both pass "foreign".
        pickup_front_image.setOnClickListener {
            MobileIdUploadDialog(this, this, null, "foreign").show()
        }

        pickup_back_image.setOnClickListener {
            MobileIdUploadDialog(this, this, "back", "foreign").show()
        }

        btnNext.setOnClickListener {
            // Next needs a back photo path, a front photo path on the full submit path, and a
            // number that is not blank. The number is trimmed, so a number of only spaces counts
            // as empty.
            val validatePictures = backImagePath != "" &&
                (isPhotoResubmit || isEditing || frontImagePath != "")
            val idNumber = etNumber.text.toString().trim()
            if (!validatePictures || idNumber == "") {
                textResolver.showMessage(this, "message.validation.fillEverything")
            } else {
                // isPhotoResubmit is checked before isEditing, so it wins when both are set.
                // Example: resubmit true, back path "/a.jpg", number "123" gives
                // submitIdInfo(null, "/a.jpg", "123", null, null, null, true), which uploads only
                // the back photo.
                if (isPhotoResubmit) {
                    presenter.submitIdInfo(null, backImagePath, idNumber, null, null, null, isPhotoResubmit)
                } else if (isEditing) {
                    presenter.submitAdditionalInfo(frontImagePath, backImagePath, idNumber, null, null, null)
                } else {
                    // The full path passes false, so the presenter uploads the front photo and
                    // then the back photo.
                    presenter.submitIdInfo(frontImagePath, backImagePath, idNumber, null, null, null, isPhotoResubmit)
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled; a cancelled pick leaves the stored paths and previews unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // front picture read from the saved photo file
                1 -> {
                    // The image is read from the shared PhotoHelper.currentPhotoPath and turned
                    // upright using its EXIF rotation before display.
                    val frontBitmap = PhotoHelper.decodeSampledBitmap(PhotoHelper.currentPhotoPath, this)
                    val frontBitmapRotated = PhotoHelper.rotateBitmap(frontBitmap, PhotoHelper.getExifRotation(PhotoHelper.currentPhotoPath))
                    showFrontPicture(frontBitmapRotated, PhotoHelper.currentPhotoPath)
                }
                // front picture read from the returned uri
                2 -> {
                    // The result intent must carry a uri, or the !! on the next lines throws. The
                    // return value of getGalleryPhotoFileName is not used; the path shown is read
                    // from PhotoHelper.currentPhotoPath after that call.
                    val uri = Uri.parse(data?.data.toString())
                    var bitmap = PhotoHelper.getBitmapFromUri(this, uri)
                    bitmap = PhotoHelper.rotateBitmap(bitmap, PhotoHelper.getImageRotation(this, uri))
                    PhotoHelper.getGalleryPhotoFileName(this, data?.data!!)
                    showFrontPicture(bitmap, PhotoHelper.currentPhotoPath)
                }
                // back picture read from the saved photo file
                3 -> {
                    // Same decoding as case 1, but the result goes to the back preview and
                    // backImagePath.
                    val backBitmap = PhotoHelper.decodeSampledBitmap(PhotoHelper.currentPhotoPath, this)
                    val backBitmapRotated = PhotoHelper.rotateBitmap(backBitmap, PhotoHelper.getExifRotation(PhotoHelper.currentPhotoPath))
                    showBackPicture(backBitmapRotated, PhotoHelper.currentPhotoPath)
                }
                // back picture read from the returned uri
                4 -> {
                    val uri = Uri.parse(data?.data.toString())
                    var bitmap = PhotoHelper.getBitmapFromUri(this, uri)
                    bitmap = PhotoHelper.rotateBitmap(bitmap, PhotoHelper.getImageRotation(this, uri))
                    PhotoHelper.getGalleryPhotoFileName(this, data?.data!!)
                    Logger.d("pick back picture : " + PhotoHelper.currentPhotoPath)
                    showBackPicture(bitmap, PhotoHelper.currentPhotoPath)
                }
            }
        }
    }

    /**
     * clipToOutline is only set on API 21 and above, where the View property exists. The preview
     * is loaded by Glide, the change icon and frame are made visible, and the path is recorded for
     * the Next check.
     */
    private fun showFrontPicture(bitmap: Bitmap, photoPath: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image_front_picture_foreign.clipToOutline = true
        }
        Glide.with(this@MobileJoinForeignRegisterActivity).load(bitmap).into(image_front_picture_foreign)
        image_front_change_logo.visibility = View.VISIBLE
        image_front_change_logo.setImageDrawable(ContextCompat.getDrawable(this@MobileJoinForeignRegisterActivity, R.drawable.icon_picture_change))
        frame_front_picture_foreign.visibility = View.VISIBLE
        frontImagePath = photoPath
        isPhotoResubmit = false
    }

    /**
     * Unlike showFrontPicture, this does not change the change icon's visibility or reset
     * isPhotoResubmit.
     */
    private fun showBackPicture(bitmap: Bitmap, photoPath: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            image_back_picture_foreign.clipToOutline = true
        }
        Glide.with(this@MobileJoinForeignRegisterActivity).load(bitmap).into(image_back_picture_foreign)
        image_back_change_logo.setImageDrawable(ContextCompat.getDrawable(this@MobileJoinForeignRegisterActivity, R.drawable.icon_picture_change))
        frame_back_picture_foreign.visibility = View.VISIBLE
        backImagePath = photoPath
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_register_foreign)
        // The presenter's init calls onItem with itself, so presenter ends up holding this same
        // instance.
        presenter = MobileJoinForeignRegisterPresenterImpl(this, this, retrofitService)
        TokenManager.registerTokenInfo(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending request stops later callbacks from chaining more uploads or
        // finishing the activity after destroy.
        presenter.cancelRequests()
        TokenManager.clearTokenInfo()
    }

    override fun onResume() {
        super.onResume()
        // This hands control to the presenter, which calls onStart2 on this view.
        presenter.onResult(this)
    }

    override fun onBackPressed() {
        // An open end-side drawer is closed first, so Back leaves the screen only when the drawer
        // is shut.
        if (drawerMobileJoinForeignRegister.isDrawerOpen(Gravity.END)) {
            drawerMobileJoinForeignRegister.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }
}
