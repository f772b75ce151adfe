/*
 * Screen where the user enters an ID number and supplies the front image of the card, or reuses
 * one the server already holds. Setup happens in onStart2, which the presenter calls back from
 * onResult on every onResume, so listeners, texts and the intent's skip flag are applied again on
 * each resume. skipFrontFilename decides the path. When it is true, the stored image is fetched
 * via getMvnoSignup and shown through showFrontImage, and Next registers without an upload. When
 * it is false, the user picks a photo, onActivityResult and showPicture record its path in
 * frontUrl, and Next passes that path for upload. Picking a photo clears the flag.
 */
package com.welrania.coinshot.view.mobile.join.info.jumin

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
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.MobileIdUploadDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.get

class MobileJoinJuminRegisterActivity : AppCompatActivity(), JuminRegisterView {

    /**
     * Set twice with the same object: first by onItem from the presenter's init block, then by the
     * assignment in onCreate.
     */
    lateinit var presenter: JuminRegisterPresenter
    override fun onItem(item: JuminRegisterPresenter) { presenter = item }

    private var idRequire: MvnoIdRequire.IdRequire? = null
    /**
     * True while the server's stored front image is in use. showPicture clears it, and loadRequire
     * may set it again.
     */
    private var skipFrontFilename = false
    /**
     * Local file path of the picked photo. It stays empty until onActivityResult succeeds with
     * code 1 or 2.
     */
    private var frontUrl = ""

    private val textResolver = MessageLoader

    // Views looked up by id are cached after the first lookup
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * The return inside getOrPut exits findViewCached with null, so a missing id is not cached and
     * is looked up again on the next call.
     */
    private fun findViewCached(id: Int): View? =
        viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_register_jumin)

        presenter = JuminRegisterPresenterImpl(this, this, retrofitService)
        // Also called from onStart2. This call runs once per creation, before the first resume.
        TokenManager.setTokenTask(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels only the presenter's most recent request.
        presenter.dispose()
        TokenManager.setTaskFinish()
    }

    override fun onResume() {
        super.onResume()

        // Leads to onStart2 through the presenter, so the per-resume setup happens there.
        presenter.onResult(this)
    }

    /**
     * Lazy, so this property is initialized on its first use in onCreate even though it is
     * declared below it.
     */
    private val retrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<RetrofitService>()
    }

    override fun onStart2()  {
        setupNextButton()
        bindTexts()
        loadRequire()
        TokenManager.setTokenTask(retrofitService, this)

        NavigationHeaderBinder.bindHeader(
            findViewCached(R.id.navView) as NavigationView,
            this,
            retrofitService)
    }

    private fun loadRequire() {
        // The "require" extra must be present, or the !! throws. This runs on each resume,
        // including right after onActivityResult, so a non-null skip_front_filename overwrites the
        // false that showPicture may have set.
        idRequire = intent.getParcelableExtra<MvnoIdRequire.IdRequire>("require")!!

        if(idRequire!!.skip_front_filename != null) {
            skipFrontFilename = idRequire!!.skip_front_filename!!
            Logger.debug("skip front : $skipFrontFilename")
        }

        // When the front image is already on the server, load it from there instead of picking one
        if(skipFrontFilename) {
            presenter.getMvnoSignup()
        }
        else {
            // Only when the server image is not reused does tapping the empty area open the upload
            // dialog for the jumin type.
            findViewCached(R.id.layoutNoSelect)!!
                .setOnClickListener {
                    MobileIdUploadDialog(this, this, null, "jumin").show()

                }
        }
    }

    private fun setupNextButton() {
        findViewCached(R.id.btnNext)!!.setOnClickListener{
            // A number that is empty after trimming blocks Next and shows a validation message.
            if((findViewCached(R.id.etNumber) as EditText).text.toString().trim() == "") {
                textResolver.showMessage(this, "message.validation.fillEverything")
            }
            else{
                // Both branches pass null as frontFilename along with the current flag. Only the
                // path differs: null when the server image is reused, otherwise frontUrl, which is
                // still empty if no photo was picked.
                if (skipFrontFilename) {
                    presenter.registerIdCard(
                        null,
                        (findViewCached(R.id.etNumber) as EditText).text.toString().trim(),
                        null,
                        skipFrontFilename
                    )
                }
                else {
                    presenter.registerIdCard(
                        frontUrl,
                        (findViewCached(R.id.etNumber) as EditText).text.toString().trim(),
                        null,
                        skipFrontFilename
                    )
                }
            }
        }
    }

    override fun showFrontImage(url: String?) {
        Logger.debug("frontUrl : ${url}")

        // Ignored once a photo has been picked (which clears the flag) or when the server returns
        // no filename.
        if (skipFrontFilename && url != null) loadFrontImage(url)
    }

    private fun showPicture(bitmap: Bitmap, path: String){
        // clipToOutline exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            (findViewCached(R.id.imgCard) as ImageView).clipToOutline = true
        }

        (findViewCached(R.id.imgCard) as ImageView).setImageBitmap(bitmap)
        (findViewCached(R.id.imgPicture) as ImageView).visibility = View.VISIBLE
        (findViewCached(R.id.imgPicture) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,
            R.drawable.icon_picture_change))
        (findViewCached(R.id.layoutHasSelected) as ConstraintLayout).visibility = View.VISIBLE

        frontUrl = path
        // Clearing the flag makes Next upload this file instead of reusing the server image.
        skipFrontFilename = false
    }

    private fun loadFrontImage(path: String){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            (findViewCached(R.id.imgCard) as ImageView).clipToOutline = true
        }

        // The image URL needs the bearer token, so Glide receives it through LazyHeaders.
        val headers = LazyHeaders.Builder()
            .addHeader("Authorization", "Bearer ${TokenManager.getToken(this)}")
            .build()

        val glideUrl = GlideUrl(path, headers)
        Glide.with(this)
            .load(glideUrl)
            .into(findViewCached(R.id.imgCard) as ImageView)

        (findViewCached(R.id.imgPicture) as ImageView).visibility = View.GONE
        (findViewCached(R.id.imgPicture) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,
            R.drawable.icon_picture_change))
        (findViewCached(R.id.layoutHasSelected) as ConstraintLayout).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed pick leaves the current image and frontUrl unchanged.
        if(resultCode != RESULT_OK) return

        var pictureBitmap : Bitmap
        var path: String

        when(requestCode){
            // Request code 1 decodes the photo at PhotoHelper's current path at reduced size and
            // rotates it by its EXIF orientation.
            1 -> {
                pictureBitmap = PhotoHelper.decodeSampledBitmap(PhotoHelper.getCurrentPhotoPath(), this)
                pictureBitmap = PhotoHelper.rotateBitmap(pictureBitmap, PhotoHelper.getExifRotation(PhotoHelper.getCurrentPhotoPath()))
                path = PhotoHelper.getCurrentPhotoPath()
            }
            // With request code 2, the bitmap is read from the returned Uri, but the path stored
            // for upload comes from getCurrentPhotoPath() after getGalleryPhotoFileName runs. data
            // must be non-null here.
            2 -> {
                val imageUri = Uri.parse(data?.data.toString())
                pictureBitmap = PhotoHelper.getBitmapFromUri(this, imageUri)
                pictureBitmap = PhotoHelper.rotateBitmap(pictureBitmap, PhotoHelper.getImageRotation(this, imageUri))

                PhotoHelper.getGalleryPhotoFileName(this, data!!.data!!)
                path = PhotoHelper.getCurrentPhotoPath()
            }
            else -> return
        }

        showPicture(pictureBitmap, path)
    }

    /**
     * Texts come from MessageLoader by key. The number field's label and its hint share one key.
     */
    private fun bindTexts() {
        textResolver.setMessage(this, "mvno.signup.idcard.registerJumin.title",
            this.findViewCached(R.id.tvTitle) as TextView)

        textResolver.setMessage(this, "mvno.signup.idcard.registerAlien.frontImage",
            this.findViewCached(R.id.tvFront) as TextView)

        textResolver.setMessage(this, "mvno.signup.idcard.registerJumin.idNumber",
            this.findViewCached(R.id.tvNumber) as TextView)
        textResolver.setEditHintMessage(this, "mvno.signup.idcard.registerJumin.idNumber",
            this.findViewCached(R.id.etNumber) as EditText)

        textResolver.setMessage(this, "mvno.signup.register",
            this.findViewCached(R.id.btnNext) as Button)
    }
}
