/*
 * Runs the passport step of mobile signup. The screen takes a passport number and a birth date,
 * and either shows a front image the server already has or lets the user supply one. onCreate
 * builds the presenter, which registers itself through onItem, and onResume asks it to call
 * onStart2, where listeners, texts, the require extra and the signup prefill are set up. Camera
 * and gallery results come back in onActivityResult, which shows the bitmap and stores its file
 * path. The register button hands that path, or null when skipFrontImage is set, to
 * presenter.submitIdCard, which does the server calls and moves to the next step.
 */
package com.welrania.coinshot.view.mobile.join.info.passport

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoIdRequire
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.MobileIdUploadDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MobileJoinPassportRegisterActivity : AppCompatActivity(), MobileJoinPassportRegisterView {
    /**
     * Koin injects this lazily. The same instance is passed to the presenter, the navigation
     * header binder and TokenManager.
     */
    private val retrofitService: RetrofitService by inject()
    /**
     * Filled from the "require" extra in setupIdRequire. Only its skip_front_filename flag is
     * read.
     */
    private var idRequire: MvnoIdRequire.IdRequire? = null
    /**
     * Assigned through onItem during onCreate. Any use before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: MobileJoinPassportRegisterPresenter

    private val messageLoader = MessageLoader
    /**
     * True when the server already holds a front image. It decides whether the card area opens the
     * upload dialog and whether submit sends a path or null.
     */
    private var skipFrontImage = false
    /**
     * Holds a local file path, not a URL. It is set only in onActivityResult and later opened as a
     * File by the presenter's upload.
     */
    private var frontImageUrl = ""

    /**
     * Reached from onResume through presenter.onResult, so it runs on every resume: listeners are
     * set again and signup info is fetched again. It needs presenter to be assigned already.
     */
    override fun onStart2() {
        setupClickListeners()
        setupTexts()
        setupIdRequire()

        // The reply arrives asynchronously in showSignupInfo.
        presenter.fetchSignupInfo()
        val navigationView: NavigationView = findViewById(R.id.navView)
        NavigationHeaderBinder.bindHeader(navigationView, this, retrofitService)
        TokenManager.register(retrofitService, this)
    }

    /**
     * Each view's text is looked up by key through MessageLoader. The number field's hint reuses
     * the label's key, so the label and the hint show the same message.
     */
    private fun setupTexts() {
        var currentKey: String

        val idRegisterTitleTextView: TextView = findViewById(R.id.tvTitle)
        currentKey = "mvno.signup.idcard.registerPassport.title"
        messageLoader.setMessage(this, currentKey, idRegisterTitleTextView)

        val idCardImageTextView: TextView = findViewById(R.id.tvFront)
        currentKey = "mvno.signup.idcard.registerPassport.frontImage"
        messageLoader.setMessage(this, currentKey, idCardImageTextView)

        val idNumberTextView: TextView = findViewById(R.id.tvNumber)
        currentKey = "mvno.signup.idcard.registerPassport.idNumber"
        messageLoader.setMessage(this, currentKey, idNumberTextView)

        val enterIdNumberEditText: EditText = findViewById(R.id.etNumber)
        currentKey = "mvno.signup.idcard.registerPassport.idNumber"
        messageLoader.setEditHintMessage(this, currentKey, enterIdNumberEditText)

        val birthTextView: TextView = findViewById(R.id.tvBirthTitle)
        currentKey = "mvno.signup.idcard.registerPassport.birth"
        messageLoader.setMessage(this, currentKey, birthTextView)

        val registerButton: Button = findViewById(R.id.btnNext)
        currentKey = "mvno.signup.register"
        messageLoader.setMessage(this, currentKey, registerButton)
    }

    /**
     * 생년월일 클릭 시 날짜 선택 다이얼로그 보여주는 함수
     */
    private fun showDatePicker(tv: TextView) {
        // The picker opens on today's date.
        val currentTime = Calendar.getInstance().time

        val year = SimpleDateFormat("yyyy", Locale.getDefault()).format(currentTime).toInt()
        // SimpleDateFormat gives months as 01 to 12, but DatePickerDialog expects a 0-based month,
        // so 1 is subtracted; "03" becomes 3 and then 2.
        val month = SimpleDateFormat("MM", Locale.getDefault()).format(currentTime).toInt() - 1
        val day = SimpleDateFormat("dd", Locale.getDefault()).format(currentTime).toInt()

        val datePickerDialog = DatePickerDialog(
            this,
            AlertDialog.THEME_HOLO_LIGHT,
            DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                val selectedMonth = (month + 1).toString()
                // The listener's year, month and dayOfMonth shadow the outer values, and this
                // month is 0-based again.
                val selectedDay = dayOfMonth.toString()
                // Month and day are zero-padded to two digits, giving yyyy/MM/dd. For example,
                // month index 2 and dayOfMonth 7 produce "03" and "07".
                tv.text = "${year}/" + if (month + 1 < 10) {
                    "0" + selectedMonth
                } else {
                    selectedMonth
                } + "/" +
                        if (dayOfMonth < 10) {
                            "0" + selectedDay
                        } else {
                            selectedDay
                        }
            }, year, month, day
        )
        datePickerDialog.show()
    }

    /**
     * Precondition: the launching intent must carry a "require" parcelable, because the !! below
     * throws a NullPointerException otherwise.
     */
    private fun setupIdRequire() {
        idRequire = intent.getParcelableExtra("require")

        // Only a non-null flag overrides the default of false.
        if (idRequire!!.skip_front_filename != null) {
            skipFrontImage = idRequire!!.skip_front_filename!!
            Logger.debug("skip front : ${idRequire!!.skip_front_filename!!}")
        }

        // When skipping, the stored image is fetched and comes back through showFrontImage. No
        // click listener is set on the card area in that case, so the image cannot be replaced.
        if (skipFrontImage)
            presenter.loadFrontImage()
        else {
            val cl_id_card_add: ConstraintLayout = findViewById(R.id.clIdCardAdd)
            cl_id_card_add.setOnClickListener {
                // The upload dialog is opened with the type "passport".
                val idUploadDialog = MobileIdUploadDialog(this, this, null, "passport")
                idUploadDialog.show()
            }
        }
    }

    private fun setupClickListeners() {
        // 생년월일 클릭 시
        val ll_birth: ConstraintLayout = findViewById(R.id.clBirth)
        ll_birth.setOnClickListener {
            // The birth view is looked up on each click, not captured once.
            val tv_birth: TextView = findViewById(R.id.tvBirth)
            showDatePicker(tv_birth)
        }

        // 등록 버튼 클릭 시
        val bt_registerPassport: Button = findViewById(R.id.btnNext)
        bt_registerPassport.setOnClickListener {
            val et_idNumber: EditText = findViewById(R.id.etNumber)
            val tv_birth: TextView = findViewById(R.id.tvBirth)

            // Both fields must be non-blank after trimming; otherwise only a toast is shown and
            // nothing is sent.
            if (et_idNumber.text.toString().trim() != "" &&
                tv_birth.text.toString().trim() != "") {

                // 서버로 보내일 정보 입력
                if (skipFrontImage)
                    // With the image skipped, no path is sent, and the presenter moves on right
                    // after the ID data is stored. The address argument is always null for a
                    // passport.
                    presenter.submitIdCard(
                        null,
                        et_idNumber.text.toString().trim(),
                        null,
                        tv_birth.text.toString().trim(),
                        skipFrontImage)
                else
                    presenter.submitIdCard(
                        frontImageUrl,
                        et_idNumber.text.toString().trim(),
                        null,
                        tv_birth.text.toString().trim(),
                        skipFrontImage
                    )
            } else
                messageLoader.showToast(this, "message.validation.fillEverything")
        }
    }

    /**
     * Fills in values the server already has and locks them: each field is disabled and greyed.
     * The birthday string is shown exactly as the server sends it, without being reformatted to
     * yyyy/MM/dd.
     */
    override fun showSignupInfo(response: MvnoSignupResponse) {
        // 생년월일 지정
        if (response.birthday != null) {
            val birthTextView: TextView = findViewById(R.id.tvBirth)
            birthTextView.text = response.birthday
            birthTextView.isEnabled = false
            birthTextView.setTextColor(ContextCompat.getColor(this, R.color.grey6))
        }

        // 사용자가 올린 신분증 종류가 여권일 때
        if (response.idcard?.id_type == "passport") {
            val idNumberTextView: EditText = findViewById(R.id.etNumber)
            idNumberTextView.setText(response.idcard.id_number)
            idNumberTextView.isEnabled = false
            idNumberTextView.setTextColor(ContextCompat.getColor(this, R.color.grey6))
        }
    }

    /**
     * Does nothing when the URL is null or when skipFrontImage is false.
     */
    override fun showFrontImage(url: String?) {
        Logger.debug("frontUrl : $url")
        // 앞면 이미지가 있을시.
        if (skipFrontImage && url != null)
            showFrontImageFromUrl(url)
    }

    /**
     * Loads the stored image through Glide with a Bearer Authorization header. The access token is
     * read once, when the headers are built.
     */
    private fun showFrontImageFromUrl(url: String) {
        // 이미지 닿는부분 잘리게.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            findViewById<ImageView>(R.id.ivIdCard).clipToOutline = true

        // 이미지 url
        val headers = LazyHeaders.Builder()
            .addHeader("Authorization", "Bearer " + TokenManager.getAccessToken(this))
            .build()
        val glideUrl = GlideUrl(url, headers)

        // 이미지 표시만 함 (업로드하지 않음)
        Glide.with(this)
            .load(glideUrl)
            .into(findViewById<ImageView>(R.id.ivIdCard))
        // The add icon is hidden here. Its drawable is still swapped to the change icon, as
        // onActivityResult does, where the icon stays visible.
        findViewById<ImageView>(R.id.ivIdCardAdd).visibility = View.GONE
        val addIdCard: ImageView = findViewById(R.id.ivIdCardAdd)
        addIdCard.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_picture_change))

        // 이미지뷰 보여주게.
        val cl_id_card: ConstraintLayout = findViewById(R.id.clIdCard)
        cl_id_card.visibility = View.VISIBLE
    }

    /**
     * Only RESULT_OK is handled. Request codes other than 1 and 2 return before any view is
     * touched, which leaves frontImageUrl unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val bitmap: Bitmap
            val imagePath: String
            when (requestCode) {
                // 카메라 촬영
                1 -> {
                    // Decodes a downsampled bitmap from the stored photo path and rotates it by
                    // the file's EXIF orientation.
                    bitmap = PhotoHelper.rotateBitmap(
                        PhotoHelper.decodeSampledBitmap(PhotoHelper.getCurrentPhotoPath(), this),
                        PhotoHelper.getExifRotation(PhotoHelper.getCurrentPhotoPath())
                    )
                    imagePath = PhotoHelper.getCurrentPhotoPath()
                }

                // 갤러리 선택
                2 -> {
                    // The image is read and rotated from the content URI in the result intent.
                    val photoUri = Uri.parse(data?.data.toString())
                    bitmap = PhotoHelper.rotateBitmap(
                        PhotoHelper.getBitmapFromUri(this, photoUri),
                        PhotoHelper.getImageRotation(this, photoUri)
                    )
                    val galleryPhotoUri: Uri? = data?.data
                    // Throws if the intent has no data. The return value is unused; imagePath is
                    // read from getCurrentPhotoPath right after this call.
                    PhotoHelper.getGalleryPhotoFileName(this, galleryPhotoUri!!)
                    imagePath = PhotoHelper.getCurrentPhotoPath()
                }

                else -> {
                    return
                }
            }

            // 이미지 닿는부분 잘리게.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                // Same API 21 guard as in showFrontImageFromUrl.
                findViewById<ImageView>(R.id.ivIdCard).clipToOutline = true

            // 이미지 설정
            findViewById<ImageView>(R.id.ivIdCard).setImageBitmap(bitmap)
            findViewById<ImageView>(R.id.ivIdCardAdd)
                .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_picture_change))

            // 이미지뷰 보여주게.
            val cl_id_card: ConstraintLayout = findViewById(R.id.clIdCard)
            // Reveals the card preview, which is otherwise hidden until an image exists.
            cl_id_card.visibility = View.VISIBLE

            // 업로드할 이미지 경로 저장
            frontImageUrl = imagePath
        }
    }

    /**
     * The layout is inflated before the presenter is built so that later findViewById calls
     * resolve. The presenter's init already calls onItem, and the call below assigns the same
     * object again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_register_passport)

        onItem(MobileJoinPassportRegisterPresenterImpl(this, this, retrofitService))
        TokenManager.register(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter keeps only its latest subscription, so this cancels just that request.
        presenter.dispose()
        TokenManager.unregister()
    }

    override fun onResume() {
        super.onResume()
        // Hands this activity to the presenter, which then calls onStart2.
        presenter.onResult(this)
    }

    override fun onItem(presenter: MobileJoinPassportRegisterPresenter) {
        this.presenter = presenter
    }
}
