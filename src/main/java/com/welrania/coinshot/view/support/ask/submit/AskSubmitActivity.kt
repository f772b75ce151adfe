/*
 * Collects a support inquiry (category, free text, optional country and up to five screenshots)
 * and hands it to the presenter for sending. onCreate stores a SupportAskPresenter built with this
 * activity. onStart2 wires the buttons, sets the localized texts and requests the question format;
 * categories and countries are displayed through showCategories and showCountries. Images returned
 * to onActivityResult become multipart parts in addAttachment, and setScreenshotLabel both labels
 * and queues them. The submit button then reads the text, category, country and queued parts and
 * calls submitInquiry.
 */
package com.welrania.coinshot.view.support.ask.submit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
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
import com.welrania.coinshot.data.QnaFormat
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.koin.android.ext.android.inject
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class AskSubmitActivity : AppCompatActivity(), AskSubmitView {

    /**
     * Stays empty until a spinner item is chosen; while the country label is visible, an empty
     * value blocks submission.
     */
    private var countryCode: String = ""
    private var hasAttachment: Boolean = false
    /**
     * Holds 0 until a category row is tapped, and submit sends whatever value it holds at that
     * moment.
     */
    private var categoryCode: Int = 0
    /**
     * Index of the next screenshot label to fill and, while under five, of the next attachment
     * slot; it is pinned back to 4 after the fifth image.
     */
    private var screenshotCount: Int = 0
    /**
     * Parts sent with the inquiry; setScreenshotLabel keeps this list at five entries or fewer.
     */
    private var attachments: ArrayList<MultipartBody.Part> = arrayListOf()

    private val translator = MessageLoader

    private lateinit var presenter: AskSubmitPresenter

    /**
     * Koin resolves the service lazily, on the first read of value.
     */
    private val retrofitServiceLazy: Lazy<RetrofitService> = inject()

    private fun getRetrofitService(): RetrofitService {
        return retrofitServiceLazy.value
    }

    /**
     * Every presenter call below reads the lateinit field, so this must run before them.
     */
    override fun onItem(presenter: AskSubmitPresenter) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_ask_submit)
        // Set in onCreate so the presenter exists before onResume calls presenter.onResult.
        onItem(
            SupportAskPresenter(
                this,
                this,
                getRetrofitService()
            )
        )
        screenshotCount = 0
    }

    override fun onStart2() {
        bindClickListeners()
        applyLocalizedTexts()

        presenter.getQnaFormat()
        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, getRetrofitService())

    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.dispose()

        translator.dispose()
    }

    override fun showCategories(categories: List<QnaFormat.Category>) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView_view_support_ask_submit_category)

        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.adapter = CategoryAdapter(
            categories,
            this,
            object : CategoryAdapter.OnCategoryListener {
                override fun onCategorySelected(code: String) {
                    // Throws if the code is not numeric. A code of "3" selects the hint key
                    // "inquiry.category.3.hint" for the question field.
                    categoryCode = code.toInt()
                    translator.setEditHintMessage(
                        applicationContext,
                        "inquiry.category.$categoryCode.hint",
                        findViewById(R.id.etAsk))
                    Logger.debug("code : $categoryCode")
                }
            }
        )
    }

    /**
     * The country label and spinner are shown only here, and once the label is visible the submit
     * button requires a country.
     */
    override fun showCountries(countries: List<SpinnerData>) {
        findViewById<TextView>(R.id.tvCountry).apply {
            visibility = View.VISIBLE
        }

        val spinner = findViewById<MaterialBetterSpinner>(R.id.spinner_view_support_ask_submit)
        spinner.apply {
            visibility = View.VISIBLE
            val adapter = ArrayAdapter(this@AskSubmitActivity,
                android.R.layout.simple_dropdown_item_1line, countries)

            spinner.apply {
                setAdapter(adapter)
                // The index i maps straight into countries because the adapter was built from that
                // same list.
                setOnItemClickListener { adapterView, view, i, l ->
                    countryCode = countries[i].code
                }
            }
        }
    }

    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.btnSelect).setOnClickListener {
            presenter.pickImage(this@AskSubmitActivity)
        }

        findViewById<Button>(R.id.btnSubmit).setOnClickListener {

            // Trimming rejects text made only of whitespace, but the untrimmed text is what gets
            // submitted.
            if (findViewById<EditText>(R.id.etAsk).text.trim().toString() == "") {
                translator.showMessage(this, "message.validation.fillEverything")
                return@setOnClickListener
            }

            if ("" != findViewById<TextView>(R.id.textView_view_support_ask_submit_screenshot_age1).text.toString())
                hasAttachment = true

            // Three cases: label visible with a country chosen sends that code; label GONE sends
            // an empty code; visible without a choice, or INVISIBLE, shows the validation message
            // instead.
            if ((findViewById<TextView>(R.id.tvCountry).visibility == View.VISIBLE
                        && countryCode != "")
            ) {
                presenter.submitInquiry(
                    countryCode, findViewById<EditText>(R.id.etAsk).text.toString(),
                    categoryCode, attachments)

            } else if (findViewById<TextView>(R.id.tvCountry).visibility == View.GONE) {
                presenter.submitInquiry(
                    "",
                    findViewById<EditText>(R.id.etAsk).text.toString(),
                    categoryCode, attachments)
            } else {
                translator.showMessage(this, "message.validation.fillEverything")
            }
        }
    }

    private fun applyLocalizedTexts() {
        translator.setMessage(this, "inquiry.write.title",
            findViewById(R.id.tvTitle))

        translator.setMessage(this, "inquiry.category.title",
            findViewById(R.id.tvChoose)
        )

        translator.setEditHintMessage(this, "inquiry.ask.anything",
            findViewById(R.id.etAsk))

        translator.setMessage(this, "inquiry.screenshot",
            findViewById(R.id.tvScreen))

        translator.setMessage(this, "inquiry.screenshot.select",
            findViewById(R.id.btnSelect))

        translator.setMessage(this, "btn.submit",
            findViewById(R.id.btnSubmit))

        translator.setMessage(this, "btn.cancel",
            findViewById(R.id.btnCancel))

        translator.setMessage(this, "label.whatCountry",
            findViewById(R.id.tvCountry))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK is handled, so a cancelled pick or capture leaves labels and attachments
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            var currentPhotoFile: String = ""

            when (requestCode) {
                // photo taken with the camera
                1 -> {

                    PhotoHelper.rotateBitmap(
                        PhotoHelper.decodeSampledBitmap(PhotoHelper.getCurrentPhotoPath(), this),
                        PhotoHelper.getExifRotation(PhotoHelper.getCurrentPhotoPath())
                    )

                    // Only the file name is kept, as the label text.
                    currentPhotoFile = PhotoHelper.getPhotoFileName()
                }
                // image picked from the gallery
                2 -> {

                    var imgPathUri = Uri.parse(data?.data.toString())
                    PhotoHelper.rotateBitmap(
                        PhotoHelper.getBitmapFromUri(this, imgPathUri),
                        PhotoHelper.getImageRotation(this, imgPathUri)
                    )

                    // Throws if the returned intent carries no data Uri.
                    currentPhotoFile = PhotoHelper.getGalleryPhotoFileName(this, data?.data!!)
                }
                else -> return
            }
            // Only request codes 1 and 2 reach this point; any other code returned earlier.
            addAttachment(currentPhotoFile)
        }
    }

    private fun addAttachment(currentPhotoFile: String) {
        // The uploaded body is read from PhotoHelper.getCurrentPhotoPath() for both request codes;
        // currentPhotoFile only supplies the label text.
        val imgFile = File(PhotoHelper.getCurrentPhotoPath())

        Logger.debug(PhotoHelper.getPhotoFileName())

        val photoType = "image/*".toMediaTypeOrNull()
        val photo = RequestBody.create(photoType, imgFile)

        // Names each upload after the local time as yyyyMMdd_HHmmss, so two images added within
        // the same second share a file name.
        var dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // Every part uses the same form field name "files", so the request carries them as
        // repeated fields.
        val file = MultipartBody.Part.createFormData("files", "$dateFormat.jpeg", photo)
        setScreenshotLabel(file, currentPhotoFile)
    }

    private fun setScreenshotLabel(
        requestBody: MultipartBody.Part,
        currentPhotoFile: String
    ) {
        val view = findViewById<TextView>(R.id.textView_view_support_ask_submit_screenshot_age1)
        var nextView: View? = null

        // Count 0 to 3 fills labels one to four and reveals the next label; count 4 fills the
        // fifth and reveals nothing.
        when (screenshotCount) {
            0 -> {
                view.text = currentPhotoFile

                nextView = findViewById<TextView>(R.id.textView_view_support_ask_submit_screenshot_age2)
            }
            1 -> {
                findViewById<TextView>(R.id.textView_view_support_ask_submit_screenshot_age2).text =
                    currentPhotoFile

                nextView = findViewById<TextView>(R.id.textView_view_support_ask_submit_screenshot_age3)
            }
            2 -> {
                findViewById<TextView>(R.id.textView_view_support_ask_submit_screenshot_age3).text =
                    currentPhotoFile

                nextView = findViewById<TextView>(R.id.textView_view_support_ask_submit_screenshot_age4)
            }
            3 -> {
                findViewById<TextView>(R.id.textView_view_support_ask_submit_screenshot_age4).text =
                    currentPhotoFile

                nextView = findViewById<TextView>(R.id.textView_view_support_ask_submit_screenshot_age5)
            }
            4 -> findViewById<TextView>(R.id.textView_view_support_ask_submit_screenshot_age5).text =
                currentPhotoFile
        }

        nextView?.let {
            it.visibility = View.VISIBLE
        }

        // Trace: images one to five are appended at indexes 0 to 4 and the count reaches 5. A
        // sixth matches no label case, takes this else branch, resets the count to 4 and replaces
        // index 4. From the seventh image on, the fifth label updates and index 4 is replaced each
        // time.
        if (attachments.size < 5) {

            attachments.add(requestBody)
            // The new part's index equals screenshotCount because both grow by one together.
            Logger.debug("file : ${attachments[screenshotCount].body.contentType()}")
            screenshotCount += 1

        } else if (screenshotCount >= 4) {
            screenshotCount = 4
            attachments[4] = requestBody
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first.
        presenter.onResult(this)
    }

    override fun onBackPressed() {
        // An open END drawer is closed first, and only a second back press leaves the screen.
        if (findViewById<DrawerLayout>(R.id.drawerAskSubmit)
                .isDrawerOpen(GravityCompat.END)
        ) {
            findViewById<DrawerLayout>(R.id.drawerAskSubmit)
                .closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }
}
