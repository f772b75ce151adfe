/*
 * Collects a delivery receiver, phone number, and either a typed address or a photo of one, then
 * hands them to the presenter to submit. onCreate builds the presenter, and onResume calls
 * presenter.onResult, which calls back onStart2 to wire clicks, labels, the token and the drawer
 * header. Tapping ln02 starts a camera permission request. The picked photo comes back through
 * onActivityResult and is stored in fileName. btnNext checks the fields and then calls
 * updateDelivery.
 */
package com.welrania.coinshot.view.mobile.join.pickup.delivery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import kotlinx.android.synthetic.main.activity_mobile_join_address.*
import org.koin.android.ext.android.inject

class MobileJoinDeliveryActivity : AppCompatActivity(), MobileJoinDeliveryView {
    /**
     * Path of the chosen photo. It stays null until a successful pick result arrives. When it is
     * set, the address fields may be left blank.
     */
    private var fileName: String? = null

    private val retrofitService: RetrofitService by inject()

    lateinit var presenter: MobileJoinDeliveryPresenter
    private val strings = MessageLoader.DEFAULT

    /**
     * Called only from onActivityResult. It swaps the select label for "Edit File", shows
     * messageKey as the visible name and keeps path for upload.
     */
    private fun showSelectedFile(messageKey: String, path: String?) {
        tvFile.text = "Edit File"
        fileName = path
        tvFileName.text = messageKey
    }

    private fun setupClickListeners() {
        ln02.setOnClickListener(::onNextClicked)
        btnNext.setOnClickListener(::onConfirmClicked)
    }

    /**
     * On grant, the presenter opens an upload dialog, and its result returns here through
     * onActivityResult.
     */
    private fun onNextClicked(view: View?) {
        presenter.requestFilePermission(this)
    }

    private fun onConfirmClicked(view: View?) {
        // Address is et01, a space, then et02, but only when et01 is not blank; otherwise it is
        // null. Validation needs et03 and et04 filled and at least one of et01 or a chosen file.
        // Example: et01 blank with fileName set passes with a null address, while et01 blank and
        // no file shows the fill-everything message.
        var address = if (et01.text.toString().trim() != "")
            et01.text.toString() + " " + et02.text.toString()
        else
            null

        if (et03.text.toString().trim() == "" ||
            et04.text.toString().trim() == "" ||
            (et01.text.toString().trim() == "" && fileName == null)) {

            strings.showMessage(this, "message.validation.fillEverything")
        } else {
            // By parameter order, et03 is sent as receiver and et04 as phone.
            presenter.updateDelivery(fileName, et03.text.toString(), et04.text.toString(), address)
        }
    }

    private fun applyLabels() {
        strings.setMessage(this, "mvno.signup.pickup.delivery.title", tvTitle)

        strings.setMessage(this, "label.address", tvAddress)
        strings.setMessage(this, "mvno.signup.pickup.delivery.info", tvAddressInfo3)
        strings.setMessage(this, "mvno.signup.pickup.delivery.address.content", tvAddressInfo1)
        strings.setMessage(this, "mvno.signup.pickup.delivery.address.picture", tvAddressInfo2)
        strings.setMessage(this, "inquiry.screenshot.select", tvFile)
        strings.setMessage(this, "mvno.signup.pickup.delivery.phone", tvNumber)
        strings.setMessage(this, "mvno.signup.pickup.delivery.receiver", tvName)
        strings.setMessage(this, "label.next", btnNext)
    }

    /**
     * Reached through presenter.onResult from onResume, so listeners and labels are applied again
     * on every resume.
     */
    override fun onStart2() {
        setupClickListeners()
        applyLabels()

        TokenManager.start(retrofitService, this)

        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled pick keeps any earlier selection. Request code
        // 1 reads the current camera photo path, and 2 reads the gallery Uri in data.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    var bitmap = PhotoHelper.decodeSampledBitmap(PhotoHelper.getCurrentPhotoPath(), this)
                    bitmap = PhotoHelper.rotateBitmap(
                        bitmap, PhotoHelper.getExifRotation(PhotoHelper.getCurrentPhotoPath()))
                    showSelectedFile(PhotoHelper.getPhotoFileName(), PhotoHelper.getCurrentPhotoPath())
                }
                2 -> {
                    val selectedImage = Uri.parse(data?.data.toString())
                    var bitmap = PhotoHelper.getBitmapFromUri(this, selectedImage)
                    bitmap = PhotoHelper.rotateBitmap(bitmap,
                        PhotoHelper.getImageRotation(this, selectedImage))
                    showSelectedFile(PhotoHelper.getGalleryPhotoFileName(this, data?.data!!),
                        PhotoHelper.getCurrentPhotoPath())
                }
            }
        }
    }

    override fun onBackPressed() {
        val drawer: DrawerLayout = findViewById(R.id.drawerMobileJoinDelivery)
        // Back closes the end-side drawer first and only leaves the screen when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Holds the most recently created screen. onDestroy clears it only if it still points at
         * that screen, so an older screen being destroyed cannot wipe a newer one.
         */
        private var instance: MobileJoinDeliveryActivity? = null
        fun getInstance() = instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_address)

        // The presenter's init already calls onItem on this view, so this sets the same object a
        // second time.
        onItem(MobileJoinDeliveryPresenterImpl(this, this, retrofitService))

        TokenManager.start(retrofitService, this)
        instance = this
        // Set here rather than in applyLabels, so later resumes do not reset a chosen file name.
        strings.setMessage(this, "label.notSelected", tvFileName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels whichever request the presenter subscribed to last.
        presenter.dispose()

        TokenManager.stop()
        if (instance === this) instance = null
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: MobileJoinDeliveryPresenter) {
        this.presenter = presenter
    }
}
