/*
 * Runs the ID recheck screen. The user photographs or picks an ID card, types a number, and taps
 * Next to upload the photo and then send the number. The activity keeps the UI state: the chosen
 * bitmap, hasImage, idType and phoneMode. UserRecheckIdPresenterImpl handles the permission check
 * and the network calls. onCreate must build the presenter and read the idType extra, because
 * onResume then has the presenter call back onStart2, which wires the buttons, applies the labels
 * and shows the ID-type image.
 */
package com.welrania.coinshot.view.profile.recheck.step1

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import com.rengwuxian.materialedittext.MaterialEditText
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner
import org.koin.android.ext.android.inject

class UserRecheckIdActivity : AppCompatActivity(),
    UserRecheckIdView {
    /**
     * Set twice in onCreate, first by the presenter's init calling onItem and then by the
     * constructor's result; both assignments hold the same object.
     */
    lateinit var presenter: UserRecheckIdPresenter
    override fun onItem(value: UserRecheckIdPresenter) {
        presenter = value
    }
    private val retrofitService by inject<RetrofitService>()
    private var selectedBitmap: Bitmap? = null
    /**
     * Only showSelectedImage sets this, so Next cannot upload until a camera or gallery image has
     * come back.
     */
    private var hasImage = false
    private val labels = MessageLoader
    /**
     * Stays empty if the intent has no idType extra. Any value outside the four keys leaves the
     * type image and tvType at their defaults, but it is still passed to the upload dialog.
     */
    private var idType: String = ""
    // Set after a failed upload; the next tap then only sends the phone number.
    private var phoneMode: Boolean = false

    /**
     * Runs on every onResume through presenter.onResult, so listeners, labels and the token
     * refresh are repeated whenever the screen returns.
     */
    override fun onStart2() {
        initButtons()
        applyLabels()
        showIdTypeImage()
        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(navigationView, this, retrofitService)
        TokenManager.forceRefresh(retrofitService, this)
    }

    override fun setPhoneMode(enabled: Boolean) {
        phoneMode = enabled
    }

    private fun initButtons() {
        findViewById<Button>(R.id.btnMainBack).visibility = View.GONE
        findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
        val idMeInput = findViewById<MaterialEditText>(R.id.et_input_idmenumber)
        idMeInput.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.container_menu_upload_q).setOnClickListener(::onPickImageClick)
        findViewById<Button>(R.id.btnNext).setOnClickListener(::onNextClick)
    }

    private fun onPickImageClick(view: View) {
        presenter.requestCameraPermission(idType)
    }

    /**
     * With no image, a tap reopens the permission and upload flow. With an image but a blank
     * trimmed number, such as three spaces, the field takes focus and a required-fields toast
     * shows.
     */
    private fun onNextClick(view: View) {
        val input = findViewById<MaterialEditText>(R.id.et_input_idmenumber)
        if (!hasImage || input.text.toString().trim() == "") {
            if (!hasImage) {
                presenter.requestCameraPermission(idType)
            } else {
                input.requestFocus()
                labels.showRequiredAllToast(this)
            }
            return
        }
        // In phone mode the photo is not resent; only the trimmed field value goes out.
        if (phoneMode) {
            presenter.sendPhoneNumber(input.text.toString().trim())
            return
        }
        presenter.uploadIdCard(selectedBitmap, input.text.toString().trim())
    }

    /**
     * Besides showing the image, this sets hasImage so Next can proceed, relabels the file prompt
     * with the edit label and swaps the camera icon for the gallery icon.
     */
    private fun showSelectedImage(bitmap: Bitmap, fileName: String) {
        val imageView = findViewById<ImageView>(R.id.imageview_register_idcardphoto)
        imageView.visibility = View.VISIBLE
        imageView.setImageBitmap(bitmap)
        selectedBitmap = bitmap
        hasImage = true
        labels.setMessage(this, "label.edit", findViewById<TextView>(R.id.tvFile))
        Glide.with(this).load(R.drawable.icon_gallery).into(findViewById<ImageView>(R.id.imageview_camera))
        findViewById<TextView>(R.id.tv_idcard_name).text = fileName
    }

    private fun showIdTypeImage() {
        when (idType) {
            "drivers" -> {
                Glide.with(this).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_id_driver, null)).into(findViewById<ImageView>(R.id.imageview_register_idcardimg))
                labels.setMessage(this, "signup.type.drivers", findViewById<TextView>(R.id.tvType))
            }
            "passport" -> {
                Glide.with(this).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_id_passport, null)).into(findViewById<ImageView>(R.id.imageview_register_idcardimg))
                labels.setMessage(this, "signup.type.passport", findViewById<TextView>(R.id.tvType))
            }
            "jumin" -> {
                Glide.with(this).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_id_korean, null)).into(findViewById<ImageView>(R.id.imageview_register_idcardimg))
                labels.setMessage(this, "signup.type.jumin", findViewById<TextView>(R.id.tvType))
            }
            "alien" -> {
                Glide.with(this).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_id_foreigner, null)).into(findViewById<ImageView>(R.id.imageview_register_idcardimg))
                labels.setMessage(this, "signup.type.alien", findViewById<TextView>(R.id.tvType))
            }
        }
    }

    private fun applyLabels() {
        labels.setMessage(this, "label.register", findViewById<TextView>(R.id.tvTitle))
        labels.setMessage(this, "inquiry.screenshot.select", findViewById<TextView>(R.id.tvFile))
        labels.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))
        labels.prependMessage(this, "label.idCardNumber", findViewById<TextView>(R.id.tvIdTitle), "* ")
        labels.prependMessage(this, "label.nationality", findViewById<TextView>(R.id.tvNation), "* ")
        labels.setMessage(this, "msg.join.instruction.idNumber", findViewById<TextView>(R.id.tvWarn))
        labels.setMessage(this, "inquiry.question", findViewById<TextView>(R.id.tvAsk))
        labels.setMessage(this, "btn.back", findViewById<Button>(R.id.btnMainBack))
        labels.prependMessage(this, "label.phoneNumber", findViewById<TextView>(R.id.tvPhone), "* ")
        labels.prependMessage(this, "label.idCardType", findViewById<TextView>(R.id.tvUpload), "* ")
        labels.setSpinnerHintMessage(this, "label.select", findViewById<MaterialBetterSpinner>(R.id.countrySpinner))
    }

    /**
     * Cancelled results return early and keep any earlier image. Code 1 decodes the camera file at
     * PhotoHelper's current photo path and rotates it by its EXIF angle. Code 2 loads the returned
     * gallery URI and rotates it by that URI's rotation. Other codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        val bitmap: Bitmap
        val fileName: String
        when (requestCode) {
            1 -> {
                bitmap = PhotoHelper.rotateBitmap(PhotoHelper.decodeSampledBitmap(PhotoHelper.getCurrentPhotoPath(), this), PhotoHelper.getExifRotation(PhotoHelper.getCurrentPhotoPath()))
                fileName = PhotoHelper.getPhotoFileName()
            }
            2 -> {
                val uri = Uri.parse(data?.data.toString())
                bitmap = PhotoHelper.rotateBitmap(PhotoHelper.getBitmapFromUri(this, uri), PhotoHelper.getImageRotation(this, uri))
                fileName = PhotoHelper.getGalleryPhotoFileName(this, data?.data!!)
            }
            else -> return
        }
        showSelectedImage(bitmap, fileName)
    }

    /**
     * If the end-side drawer is open, Back only closes it; a second press leaves the screen.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerSecondUpload)
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The presenter must exist before onResume calls presenter.onResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_second_upload)
        presenter = UserRecheckIdPresenterImpl(this, this, retrofitService)
        TokenManager.forceRefresh(retrofitService, this)
        val safeType = intent.getStringExtra("idType")
        if (safeType != null) {
            idType = safeType
        }
    }

    /**
     * Cancels the presenter's latest network subscription so its callbacks do not reach a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.dispose()
    }

    /**
     * The presenter stores this activity as its view and calls onStart2.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
