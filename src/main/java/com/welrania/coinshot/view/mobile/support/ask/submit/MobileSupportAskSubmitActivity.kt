/*
 * Screen for writing a support inquiry: a message, one category, an optional country and up to
 * five screenshot attachments. onCreate builds an InquirySubmitPresenter. onStart2 wires the
 * buttons, loads localized texts through MessageLoader and asks the presenter for the form format,
 * which comes back through showCategories and showCountries. The user's choices are kept in fields
 * (categoryCode, selectedCode, imageParts), and the submit button passes them to
 * presenter.submitInquiry. Photos come back through onActivityResult, become multipart parts in
 * addImage, and their names fill the file labels in order.
 */
package com.welrania.coinshot.view.mobile.support.ask.submit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MobileSupportAskSubmitActivity : AppCompatActivity(), MobileSupportAskSubmitView {

    // presenter
    lateinit var presenter: MobileSupportAskSubmitPresenter
    /**
     * Replaces the presenter field with the one passed in.
     */
    override fun onItem(item: MobileSupportAskSubmitPresenter) { presenter = item }

    private val strings = MessageLoader

    private val retrofitService: RetrofitService by inject()

    /**
     * Empty means no country has been picked; submit treats it that way when the country field is
     * visible.
     */
    private var selectedCode = ""
    /**
     * The multipart parts handed to submitInquiry; addImage keeps it at five entries or fewer.
     */
    private var imageParts: ArrayList<MultipartBody.Part>? = ArrayList()
    /**
     * Index of the next file label to fill, and of the part just appended when it is logged.
     */
    private var imageCount: Int = 0
    /**
     * Stays 0 until a category is tapped; it is parsed with toInt, so a non-numeric code throws
     * NumberFormatException.
     */
    private var categoryCode: Int = 0
    private var hasSelectedTitle = false

    /**
     * Listeners and texts are bound before the format request, so the lists the presenter returns
     * land on a screen that is already set up.
     */
    override fun onStart2() {
        bindClickListeners()
        bindStrings() // 화면에 데이터를 바인딩하는 메소드 호출
        presenter.getQnaFormat()

        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }

    override fun showCategories(list: ArrayList<CodeName>) {
        findViewById<RecyclerView>(R.id.rvCategory).layoutManager = LinearLayoutManager(this) // Set as vertical list
        // For code "3", categoryCode becomes 3 and the message hint is loaded from the key
        // "inquiry.category.3.hint".
        findViewById<RecyclerView>(R.id.rvCategory).adapter = CategoryAdapter(list, this) { s ->
            categoryCode = s.toInt()

            val CODE_HEADER = "inquiry.category."
            val CODE_FOOTER = ".hint"
            val strcode = CODE_HEADER + categoryCode + CODE_FOOTER
            strings.setEditHintMessage(applicationContext, strcode, findViewById<EditText>(R.id.etAsk))

            Logger.debug("code : $categoryCode")
        }
    }

    /**
     * The country label and spinner become visible only here, and submit reads tvCountry's
     * visibility to decide whether a country is required.
     */
    override fun showCountries(list: List<SpinnerData>) {
        findViewById<TextView>(R.id.tvCountry).visibility = View.VISIBLE
        findViewById<MaterialBetterSpinner>(R.id.spinnerCountry).visibility = View.VISIBLE

        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list)

        findViewById<MaterialBetterSpinner>(R.id.spinnerCountry).setAdapter(adapter)

        findViewById<MaterialBetterSpinner>(R.id.spinnerCountry).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                selectedCode = list[position].code
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_support_ask_submit)

        presenter = InquirySubmitPresenter(this, this, retrofitService)
        imageCount = 0
    }

    /**
     * Detaches the presenter first, then releases MessageLoader.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        strings.dispose()

    }

    /** 액티비티 화면에 보이는 문구들을 설정 */
    private fun bindStrings() {
      strings.setMessage(this, "inquiry.write.title", findViewById<TextView>(R.id.tvTitle))
      strings.setEditHintMessage(this, "inquiry.ask.anything", findViewById<EditText>(R.id.etAsk))
      strings.setMessage(this, "inquiry.screenshot", findViewById<TextView>(R.id.tvScreen))
      strings.setMessage(this, "inquiry.screenshot.select", findViewById<TextView>(R.id.btnSelect))
      strings.setMessage(this, "btn.submit", findViewById<Button>(R.id.btnSubmit))
      strings.setMessage(this, "btn.cancel", findViewById<Button>(R.id.btnCancel))
      strings.setMessage(this, "label.whatCountry", findViewById<TextView>(R.id.tvCountry))
    }

    /**
     * Writes the name into the label for the current imageCount and reveals the next label. For
     * example, the first photo, at count 0, fills tvFileName1 and shows tvFileName2. At count 4
     * only the fifth label changes, so once five files exist each new one overwrites it.
     */
    private fun showImageLabel(path: String) {
        val name = path
        when (imageCount) {
            0 -> {
                findViewById<TextView>(R.id.tvFileName1).text = name
                findViewById<TextView>(R.id.tvFileName2).visibility = View.VISIBLE
            }
            1 -> {
                findViewById<TextView>(R.id.tvFileName2).text = name
                findViewById<TextView>(R.id.tvFileName3).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<TextView>(R.id.tvFileName3).text = name
                findViewById<TextView>(R.id.tvFileName4).visibility = View.VISIBLE
            }
            3 -> {
                findViewById<TextView>(R.id.tvFileName4).text = name
                findViewById<TextView>(R.id.tvFileName5).visibility = View.VISIBLE
            }
            4 -> {
                findViewById<TextView>(R.id.tvFileName5).text = name
            }
        }
    }

    /** on ActivityResult */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {

            // Get photo file name
            var photoFileName: String? = null

            // Code 2 reads a gallery Uri and code 1 reads the camera photo at the current photo
            // path; any other code returns without adding an image.
            when (requestCode) {
                2 -> {
                    val imageUri = Uri.parse(data?.data.toString())

                    val bitmap = PhotoHelper.getBitmapFromUri(this, imageUri)
                    val angle: Int = PhotoHelper.getImageRotation(this, imageUri)

                    PhotoHelper.rotateBitmap(bitmap, angle)

                    // data is force-unwrapped here, so a gallery result without an Intent throws.
                    photoFileName = PhotoHelper.getGalleryPhotoFileName(this, data?.data!!)
                }
                1 -> {
                    PhotoHelper.rotateBitmap(
                            PhotoHelper.decodeSampledBitmap(PhotoHelper.getCurrentPhotoPath(), this),
                            PhotoHelper.getExifRotation(PhotoHelper.getCurrentPhotoPath()))
                    photoFileName = PhotoHelper.getPhotoFileName()
                }
                else -> return
            }

            // The displayed name comes from PhotoHelper: the gallery file name for code 2, or the
            // camera file name for code 1.
            addImage(photoFileName!!)
        }
    }

    private fun addImage(path: String) {

        // The file body is always read from PhotoHelper's current photo path.
        val file = File(PhotoHelper.getCurrentPhotoPath())

        Logger.debug(PhotoHelper.getPhotoFileName())
        val requestFile = RequestBody.create("image/*".toMediaTypeOrNull(), file)
        // The part's upload name follows the "yyyyMMdd_HHmmss" pattern plus ".jpeg", sent under
        // the form field "files".
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val part = MultipartBody.Part.createFormData("files", "$timeStamp.jpeg", requestFile)

        // The label is filled before imageCount changes, so it takes the slot for this image.
        showImageLabel(path)

        // Up to five parts are appended. After that the count is pinned at 4 and each new part
        // replaces the one at index 4.
        if (imageParts!!.size < 5) {
            imageParts?.add(part)

            // The list and the count have grown together up to here, so imageCount is the index of
            // the part just added.
            Logger.debug("file : " + imageParts!![imageCount].body.contentType())
            imageCount += 1
        } else {
            imageCount = 4
            imageParts?.set(4, part)
        }
    }

    private fun bindClickListeners() {

        findViewById<Button>(R.id.btnCancel).setOnClickListener { finish() }

        findViewById<TextView>(R.id.btnSelect).setOnClickListener { presenter.openChat(this) }

        // A blank or whitespace-only message is rejected first. Otherwise, if the country field is
        // visible, a selected code is required; if it is GONE, an empty country is sent; any other
        // state shows the validation message. The only difference between the two branches is that
        // hasSelectedTitle is set when a first file label is present.
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
                    //Validation checking
                    if (findViewById<EditText>(R.id.etAsk).text.toString().trim() == "") {
                        strings.showMessage(this, "message.validation.fillEverything")
                    } else if (findViewById<TextView>(R.id.tvFileName1).text.toString() != "") {
                        hasSelectedTitle = true

                        if (findViewById<TextView>(R.id.tvCountry).visibility == View.VISIBLE && selectedCode != "") {
                            presenter.submitInquiry(selectedCode, findViewById<EditText>(R.id.etAsk).text.toString(), categoryCode, imageParts)
                        } else if (findViewById<TextView>(R.id.tvCountry).visibility == View.GONE) {
                            presenter.submitInquiry("", findViewById<EditText>(R.id.etAsk).text.toString(), categoryCode, imageParts)
                        } else {
                            strings.showMessage(this, "message.validation.fillEverything")
                        }
                    } else {
                        if (findViewById<TextView>(R.id.tvCountry).visibility == View.VISIBLE && selectedCode != "") {
                            presenter.submitInquiry(selectedCode, findViewById<EditText>(R.id.etAsk).text.toString(), categoryCode, imageParts)
                        } else if (findViewById<TextView>(R.id.tvCountry).visibility == View.GONE) {
                            presenter.submitInquiry("", findViewById<EditText>(R.id.etAsk).text.toString(), categoryCode, imageParts)
                        } else {
                            strings.showMessage(this, "message.validation.fillEverything")
                        }
                    }
                }
    }

    /**
     * Hands the activity to presenter.onResult on every resume.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Back first closes the end-side drawer if it is open; only a second press leaves the screen.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }
}
