/*
 * Runs the second signup step: the user picks an ID document photo, chooses a nationality and
 * sends both, with the ID number, through the presenter. onCreate sets up an IdCardUploadPresenter
 * and reads the ID type from the launching intent, or hands off to the React signup page when none
 * is given. onStart2 then binds listeners and labels and starts the country and settings loads.
 * Camera and gallery results come back through onActivityResult, are rotation-corrected and kept
 * as the bitmap that Next uploads. The presenter can also fill the ID number in masked, read-only
 * form, which changes where Back leads.
 */
package com.welrania.coinshot.view.register.second.upload

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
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
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.PhotoRequestCode
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.first.RegisterFirstActivity
import com.welrania.coinshot.view.register.second.select.RegisterSecondSelectActivity
import com.welrania.coinshot.view.support.SupportMainActivity
import com.google.android.material.navigation.NavigationView
import com.rengwuxian.materialedittext.MaterialEditText
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner
import org.koin.android.ext.android.inject

class RegisterSecondUploadActivity : AppCompatActivity(), RegisterSecondUploadView {

    /**
     * Set together with hasSelectedImage in showSelectedImage and never cleared, so a later pick
     * replaces the earlier bitmap.
     */
    private var selectedBitmap: Bitmap? = null
    private var hasSelectedImage = false
    private lateinit var presenter: RegisterSecondUploadPresenter

    private val translator = MessageLoader
    /**
     * Stays "" until the user picks a country in the spinner, and the Next handler treats "" as no
     * choice.
     */
    private var countryCode = ""
    /**
     * Taken from the intent's "type" extra in onCreate; stays "" when the screen hands off to the
     * React page.
     */
    private var idType = ""
    /**
     * Becomes "IDCARD" only through showMaskedIdNumber, and it decides the Back target.
     */
    private var idInputSource = ""

    // API 호출용 RetrofitService
    private val service: RetrofitService by inject()

    private fun applyIdTypeImage() {
        // Each of the four known types sets its own icon and label; any other value leaves the
        // layout's defaults in place.
        when (idType) {
            "jumin" -> {
                Glide.with(this).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_id_korean, null)).into(findViewById<ImageView>(R.id.ivIdType))
                translator.setMessage(this, "signup.type.jumin", findViewById(R.id.tvType))
            }
            "passport" -> {
                Glide.with(this).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_id_passport, null)).into(findViewById<ImageView>(R.id.ivIdType))
                translator.setMessage(this, "signup.type.passport", findViewById(R.id.tvType))
            }
            "drivers" -> {
                Glide.with(this).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_id_driver, null)).into(findViewById<ImageView>(R.id.ivIdType))
                translator.setMessage(this, "signup.type.drivers", findViewById(R.id.tvType))
            }
            "alien" -> {
                Glide.with(this).load(ResourcesCompat.getDrawable(resources, R.drawable.icon_id_foreigner, null)).into(findViewById<ImageView>(R.id.ivIdType))
                translator.setMessage(this, "signup.type.alien", findViewById(R.id.tvType))
            }
        }
    }

    /**
     * @Method private fun applyLabels()
     * @brief 다국어 label 적용
     */
    private fun applyLabels() {
        translator.setMessage(this, "label.register", findViewById(R.id.tvTitle))
        translator.setMessage(this, "inquiry.screenshot.select", findViewById(R.id.tvFile))
        translator.setMessage(this, "label.next", findViewById(R.id.btnNext))
        translator.prependMessage(this, "label.idCardNumber", findViewById(R.id.tvIdTitle), "* ")
        translator.prependMessage(this, "label.nationality", findViewById(R.id.tvNation), "* ")
        translator.setMessage(this, "msg.join.instruction.idNumber", findViewById(R.id.tvWarn))
        translator.setMessage(this, "inquiry.question", findViewById(R.id.tvAsk))
        translator.setMessage(this, "btn.back", findViewById(R.id.btnMainBack))
        translator.prependMessage(this, "label.idCardType", findViewById(R.id.tvUpload), "* ")
        translator.setSpinnerHintMessage(this, "label.select", findViewById(R.id.countrySpinner))
    }

    /**
     * @Method private fun setClickListeners()
     * @brief 촬영 클릭 및 이미지 클릭 시 이벤트 part
     */
    private fun setClickListeners() {
        findViewById<ConstraintLayout>(R.id.layoutSelectPhoto).setOnClickListener {
            presenter.selectPhoto(this, idType)
        }

        findViewById<ConstraintLayout>(R.id.layoutAsk).setOnClickListener {
            ActivityNavigator.startPage(this, SupportMainActivity::class.java)
        }

        findViewById<Button>(R.id.btnMainBack).setOnClickListener {
            // After the presenter has filled in a masked ID number, Back goes to
            // RegisterFirstActivity; otherwise it goes to RegisterSecondSelectActivity.
            if (idInputSource == "IDCARD") {
                ActivityNavigator.startPageWithIntent(this, RegisterFirstActivity::class.java)
            } else {
                ActivityNavigator.startPageWithIntent(this, RegisterSecondSelectActivity::class.java)
            }
        }

        findViewById<Button>(R.id.btnNext).setOnClickListener {
            when {
                !hasSelectedImage -> {
                    presenter.selectPhoto(this, idType)
                }
                // With no image, the photo picker opens whether or not a country is chosen.
                hasSelectedImage && countryCode != "" -> {
                    // The ID type is passed as the title argument, and selectedBitmap is set here
                    // because hasSelectedImage only becomes true together with it.
                    presenter.uploadIdCard(idType, findViewById<MaterialEditText>(R.id.etId).text.toString(), countryCode, selectedBitmap)
                }
                hasSelectedImage && countryCode == "" -> {
                    // Clearing focus first lets requestFocus move focus back to the spinner even
                    // if it already held it, before the nationality message shows.
                    findViewById<MaterialBetterSpinner>(R.id.countrySpinner).clearFocus()
                    findViewById<MaterialBetterSpinner>(R.id.countrySpinner).requestFocus()
                    translator.showMessage(this, "message.validation.nationality")
                }
            }
        }
    }

    /**
     * Shows the picked image and keeps it for upload, switches the file label to the edit text,
     * and reveals the file name row and the help link.
     */
    private fun showSelectedImage(bitmap: Bitmap, name: String) {
        findViewById<ImageView>(R.id.ivSelectedPhoto).run {
            visibility = View.VISIBLE
            setImageBitmap(bitmap)
            // Storing the bitmap and the flag here is what makes Next upload instead of reopening
            // the picker.
            selectedBitmap = bitmap
            hasSelectedImage = true
        }
        translator.setMessage(this, "label.edit", findViewById(R.id.tvFile))
        Glide.with(this).load(R.drawable.icon_gallery).into(findViewById<ImageView>(R.id.ivGallery))
        findViewById<TextView>(R.id.tvFileName).text = name
        findViewById<ConstraintLayout>(R.id.layoutSelectedFile).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutAsk).visibility = View.VISIBLE
    }

    /**
     * Must run before any listener or lifecycle call that touches the lateinit presenter; onCreate
     * calls it right after setContentView.
     */
    override fun onItem(item: RegisterSecondUploadPresenter) {
        presenter = item
    }

    /**
     * Binds the listeners and labels before asking the presenter for countries and settings;
     * showCountries later attaches the country list to the spinner.
     */
    override fun onStart2() {
        setClickListeners()
        applyIdTypeImage()
        applyLabels()
        presenter.loadSignupSettings()
        presenter.fetchCountries()

        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, service)
    }

    override fun showCountries(countries: List<SpinnerData>) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, countries)
        findViewById<MaterialBetterSpinner>(R.id.countrySpinner).run {
            setAdapter(adapter)
            // The position indexes the same list given to the adapter, so the picked row maps
            // straight to its country code.
            setOnItemClickListener { _, _, position, _ ->
                countryCode = countries[position].code
            }
        }
    }

    override fun getIdNumberField(): MaterialEditText = findViewById(R.id.etId)

    override fun showMaskedIdNumber(masked: String) {
        // Keeps the first six characters and puts seven asterisks after them, so "ABC123456789"
        // becomes "ABC123*******". The input needs at least six characters, or replaceRange
        // throws.
        val maskedText = masked.replaceRange(6, masked.length, "*******")
        findViewById<MaterialEditText>(R.id.etId).apply {
            setText(maskedText)
            isEnabled = false
        }
        // Marks the ID as coming from the presenter's data, which sends Back to the first step.
        idInputSource = "IDCARD"
    }

    /**
     * @Method override fun onActivityResult(..)
     * @brief 카메라/갤러리의 사진 데이터를 가져와서 회전 보정 후 화면에 표시
     * @param requestCode 요청 코드
     * @param resultCode 결과 코드
     * @param data 사진 데이터
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelling the settings check shows a message and closes this screen; an OK result is
        // only logged.
        when (requestCode) {
            PhotoRequestCode.CHECK_SETTING -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        Logger.debug("check setting ok")
                    }
                    Activity.RESULT_CANCELED -> {
                        Logger.debug("check setting cancel")
                        translator.showMessage(this, "location.permission.denied")
                        finish()
                    }
                    else -> {}
                }
            }
        }

        // Branch 1 decodes the file at PhotoHelper's current photo path, and branch 2 reads the
        // URI in the result intent. Both rotate the bitmap by the angle PhotoHelper reports before
        // showing it.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val rotatedPhoto = PhotoHelper.rotateBitmap(
                        PhotoHelper.decodeSampledBitmap(PhotoHelper.getCurrentPhotoPath(), this),
                        PhotoHelper.getExifRotation(PhotoHelper.getCurrentPhotoPath())
                    )
                    showSelectedImage(rotatedPhoto, PhotoHelper.getPhotoFileName())
                }
                2 -> {
                    val photoUri = Uri.parse(data?.data.toString())
                    val bitmapPhoto = PhotoHelper.getBitmapFromUri(this, photoUri)
                    val rotatedPhoto = PhotoHelper.rotateBitmap(bitmapPhoto, PhotoHelper.getImageRotation(this, photoUri))
                    // The result intent must carry a URI here, or the !! throws.
                    val photoFileName = PhotoHelper.getGalleryPhotoFileName(this, data?.data!!)
                    showSelectedImage(rotatedPhoto, photoFileName)
                }
                else -> {}
            }
        }
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerSecondUpload)
        // While the end-side drawer is open, Back only closes it.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this ID screen out of screenshots and the recent-apps preview.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_register_second_upload)
        // The presenter is set before any early exit, so onDestroy can still call release when the
        // screen finishes below.
        onItem(IdCardUploadPresenter(this, this, service))
        TokenManager.attach(service, this)

        // The guide popup is shown for every language code except "ne", when this screen stays open.
        if (PreferenceKey.LANGUAGE_CODE.getLanguageCode(this) != "ne" && intent.getStringExtra("type") != null) {
            RegisterPopupDialog(this, "second", service).show()
        }

        // The file name reads as not selected until showSelectedImage writes the picked file's
        // name.
        translator.setMessage(this, "label.notSelected", findViewById(R.id.tvFileName))

        if (intent.getStringExtra("type") != null) {
            idType = intent.getStringExtra("type")!!
        } else {
            // With no ID type, control moves to the React signup page and this activity finishes;
            // onDestroy still runs release and detach.
            ReactPageState.launch(this, ReactPage.SignUp, LinkedHashMap())
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with onItem and TokenManager.attach in onCreate.
        presenter.release()
        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, which Android delivers after onActivityResult when the user comes
        // back from the camera or gallery.
        presenter.onResult(this)
    }
}
