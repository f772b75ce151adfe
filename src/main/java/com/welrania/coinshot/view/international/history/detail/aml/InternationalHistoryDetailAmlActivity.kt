/*
 * Hosts the form for one transaction, identified by the seq Intent extra, and acts as the AmlView
 * for AmlPresenterImpl. onCreate sets the layout and presenter. Each onResume passes the activity
 * to presenter.onResult, which calls back onStart2 to size the window, bind clicks and apply
 * labels. A camera or gallery result marks fileSelected and shows the file name, and Confirm hands
 * the fields to postAml. Server failures come back through showError, which shows the first
 * violation under its field.
 */
package com.welrania.coinshot.view.international.history.detail.aml

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.rengwuxian.materialedittext.MaterialEditText
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject

class InternationalHistoryDetailAmlActivity : AppCompatActivity(), AmlView {


    private val retrofitService: RetrofitService by inject()
    private val localizer = MessageLoader

    /**
     * Becomes true after a camera or gallery result with RESULT_OK and is never reset; it is sent
     * as hasPhoto and keeps applyLabels from overwriting the shown name.
     */
    private var fileSelected: Boolean = false

    /**
     * Assigned through onItem during onCreate; onDestroy and the click handlers rely on it being
     * set.
     */
    lateinit var presenter: AmlPresenter


    override fun onItem(presenter: AmlPresenter) {
        this.presenter = presenter
    }

    /**
     * Runs on every resume, so listeners are rebound and labels reapplied each time; it runs after
     * setContentView, so the view lookups find the layout.
     */
    override fun onStart2() {
        setupWindow()
        bindClickListeners()
        applyLabels()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_add_aml)
        // The presenter's constructor already calls onItem with itself, so this stores the same
        // object a second time.
        onItem(AmlPresenterImpl(this, this, retrofitService))

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Only RESULT_OK results are handled. Codes other than 1 and 2 return without logging, and a
     * cancelled pick leaves fileSelected and the name unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        var imgName = ""
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // camera
                1 -> {
                    //find image orientation and rotate accordingly
                    PhotoHelper.rotateBitmap(
                        PhotoHelper.decodeSampledBitmap(PhotoHelper.getCurrentPhotoPath(), this),
                        PhotoHelper.getExifRotation(PhotoHelper.getCurrentPhotoPath())
                    )

                    // Android delivers this result before onResume, so the applyLabels that
                    // follows sees fileSelected true and keeps the name set here.
                    fileSelected = true

                    imgName = PhotoHelper.getPhotoFileName()
                    findViewById<TextView>(R.id.tvFileName).text = imgName
                }
                // gallery
                2 -> {
                    val uri = Uri.parse(data?.data.toString())

                    //find image orientation and rotate accordingly
                    PhotoHelper.rotateBitmap(PhotoHelper.getBitmapFromUri(this, uri), PhotoHelper.getImageRotation(this, uri))

                    // The gallery branch needs the result Intent to carry a URI; the !! throws a
                    // NullPointerException otherwise.
                    imgName = PhotoHelper.getGalleryPhotoFileName(this, data?.data!!)

                    fileSelected = true
                    findViewById<TextView>(R.id.tvFileName).text = imgName
                }
                else -> return
            }
            Logger.debug("imgName : $imgName")
        }
    }


    private fun bindClickListeners() {
        // Cancel and the back arrow both finish without submitting.
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            submitAml()
        }

        // Tapping the photo area asks the presenter for camera permission, which opens the upload
        // dialog once granted.
        findViewById<ConstraintLayout>(R.id.layout_photo).setOnClickListener {
            presenter.requestCameraPermission(this)
        }

    }


    /**
     * Empty extra or memo become null, so the presenter sends no content for them. Only the exact
     * empty string counts, so a single space is still sent. The seq falls back to 0 when the
     * Intent has no seq extra.
     */
    private fun submitAml() {
        val extra = if (findViewById<MaterialEditText>(R.id.et_extra).text.toString() != "") findViewById<MaterialEditText>(R.id.et_extra).text.toString() else null
        val memo = if (findViewById<MaterialEditText>(R.id.etMemo).text.toString() != "") findViewById<MaterialEditText>(R.id.etMemo).text.toString() else null

        presenter.postAml(
            intent.getIntExtra("seq", 0),
            findViewById<MaterialEditText>(R.id.et_purpose).text.toString(),
            findViewById<MaterialEditText>(R.id.et_job).text.toString(),
            findViewById<MaterialEditText>(R.id.et_funding).text.toString(),
            findViewById<MaterialEditText>(R.id.et_address).text.toString(),
            extra,
            fileSelected,
            memo
        )
    }

    private fun applyLabels() {
        val title = findViewById<TextView>(R.id.tvTitle)
        localizer.setMessage(this, "aml.user.info", title)
        val purpose = findViewById<TextView>(R.id.tvPurpose)
        localizer.setMessage(this, "aml.user.info.purpose", purpose)
        val job = findViewById<TextView>(R.id.tvJob)
        localizer.setMessage(this, "aml.user.info.job", job)
        val funding = findViewById<TextView>(R.id.tvFund)
        localizer.setMessage(this, "aml.user.info.sourceOfFunding", funding)
        val address = findViewById<TextView>(R.id.tvHome)
        localizer.setMessage(this, "aml.user.info.homeAddress", address)
        val officeAddress = findViewById<TextView>(R.id.tvOffice)
        localizer.setMessage(this, "aml.user.info.officeAddress", officeAddress)
        val photo = findViewById<TextView>(R.id.tvFile)
        localizer.setMessage(this, "inquiry.screenshot.select", photo)
        val photoTitle = findViewById<TextView>(R.id.tvFileTitle)
        localizer.setMessage(this, "aml.user.info.file", photoTitle)
        // The file name is reset to the not-selected text only while nothing is chosen, so a
        // picked name survives later resumes.
        if(!fileSelected) {
            val photoName = findViewById<TextView>(R.id.tvFileName)
            localizer.setMessage(this, "label.notSelected", photoName)
        }
        val memo = findViewById<MaterialEditText>(R.id.etMemo)
        localizer.setEditHintMessage(this, "aml.user.info.uploadList.memo", memo)


        val btnCancel = findViewById<Button>(R.id.btnCancel)
        localizer.setMessage(this, "btn.close", btnCancel)
        val btnOk = findViewById<Button>(R.id.btnConfirm)
        localizer.setMessage(this, "btn.submit", btnOk)
    }

    override fun closeScreen() {
        finish()
    }


    /**
     * Non-HTTP errors are only logged. For an HTTP error the body is read once and parsed as JSON.
     * If parsing fails, including a missing body whose text becomes null, the method returns
     * before earlier field errors are cleared.
     */
    override fun showError(e: Throwable) {
        if (e is retrofit2.HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")
            val jsonObject = try {
                JSONObject(errorBody.toString())
            } catch (je: JSONException) {
                Logger.debug("e : $e")
                return
            }

            // Old field errors are cleared only once the body has parsed, so just the new
            // response's messages show.
            hideViolations()

            // Without a violations entry, the top-level error string, if present, is toasted
            // through MessageLoader.
            if (jsonObject.isNull("violations")) {
                Logger.debug("violation null")
                if (!jsonObject.isNull("error")) {
                    val error = jsonObject.getString("error")
                    localizer.showMessageToast(this, error)
                }
            } else {
                val violations = jsonObject.getJSONArray("violations")
                // Only the first violation is shown, and get(0) throws a JSONException on an empty
                // array. Example: {"violations":[{"field_name":"job","message":"required"}]} makes
                // tv_error_job visible with the text required.
                val violation = violations.get(0)
                val error = JSONObject(violation?.toString()).getString("message")
                val fieldName = JSONObject(violation?.toString()).getString("field_name")
                Logger.debug("violation : $violation, code: $error")

                // A field_name outside these five cases shows nothing, although earlier errors
                // were already hidden.
                when (fieldName) {
                    "purpose" -> {
                        findViewById<TextView>(R.id.tv_error_purpose).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error_purpose).text = error
                    }
                    "job" -> {
                        findViewById<TextView>(R.id.tv_error_job).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error_job).text = error
                    }
                    "source_of_funding" -> {
                        findViewById<TextView>(R.id.tv_error_funding).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error_funding).text = error
                    }
                    "home_address" -> {
                        findViewById<TextView>(R.id.tv_error_address).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error_address).text = error
                    }
                    "office_address" -> {
                        findViewById<TextView>(R.id.tv_error_office_address).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_error_office_address).text = error
                    }
                }
            }

        } else {
            Logger.debug("e : $e")
        }
    }


    /**
     * Hides all five error texts; the presenter calls this before closing on success.
     */
    override fun hideViolations() {
        findViewById<TextView>(R.id.tv_error_purpose).visibility = View.GONE
        findViewById<TextView>(R.id.tv_error_job).visibility = View.GONE
        findViewById<TextView>(R.id.tv_error_funding).visibility = View.GONE
        findViewById<TextView>(R.id.tv_error_office_address).visibility = View.GONE
        findViewById<TextView>(R.id.tv_error_address).visibility = View.GONE
    }


    /**
     * Stretches the window to full width with content height, applying the size by assigning the
     * attributes back, and sets the same popup animation style as the cancel dialog.
     */
    private fun setupWindow() {
        val windowLayoutParams = window!!.attributes
        windowLayoutParams.copyFrom(window!!.attributes)
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window!!.attributes = windowLayoutParams
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
    }
}
