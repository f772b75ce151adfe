/*
 * Shows the details of one inbound transfer passed in the launching Intent and lets the user
 * download its receipt as a PDF. Each onResume runs loadScreenData, which binds the record and
 * localized labels through showHistory and setLabels and wires the PDF button. A tap goes through
 * savePdfWithPermission, then fetchPdf, then one of the two save methods picked by API level, and
 * finally a viewer intent. fetchPdf shows the LoadingDialog; its error callback and both save
 * methods dismiss it. TokenManager runs between onCreate and onDestroy, and the translator is
 * released in onDestroy.
 */
package com.welrania.coinshot.view.history.inbound

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.provider.MediaStore
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welrania.coinshot.R
import com.welrania.coinshot.data.InboundHistory
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.main.SupportNewActivity

import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.koin.android.ext.android.inject

class InboundHistoryDetailActivity : AppCompatActivity() {

    /**
     * Injected by Koin; the same instance is handed to TokenManager in onCreate and used by
     * fetchPdf.
     */
    private val retrofitService: RetrofitService by inject()
    /**
     * Resolves label keys to localized text for views and toasts; onDestroy releases it.
     */
    private val translator = MessageLoader.Companion

    /**
     * Pre-Android 10 path: streams the body into the app-specific external Downloads directory as
     * "yyyyMMdd_HHmmss_<tid>.pdf", for example "yyyyMMdd_HHmmss_T1.pdf" for tid "T1", then opens
     * it. The coroutine runs on the IO dispatcher in a scope that is not tied to this activity's
     * lifecycle.
     */
    private fun savePdf(body: ResponseBody, tid: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val pdfPath =
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + "/" + SimpleDateFormat(
                    "yyyyMMdd_HHmmss"
                ).format(
                    Date()
                ) + "_" + tid + ".pdf"
            val pdfFile = File(pdfPath)
            var inputStream: InputStream? = null

            try {
                inputStream = body.byteStream()
                FileOutputStream(pdfFile).use { outputStream ->
                    val buffer = ByteArray(4096)
                    var bytesRead: Int

                    // also() stores the count returned by read before it is compared with -1, so
                    // write copies exactly that many bytes. A final partial chunk of 1000 bytes
                    // writes 1000, not 4096.
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                    }

                    outputStream.flush()
                }
                Logger.debug("save file called")
                // Reached only after use has flushed and closed the output stream, so the viewer
                // gets the complete file.
                openPdfFile(pdfPath);
            } catch (e: Exception) {
                Logger.debugTagged("saveFile", e.toString())
            } finally {
                // Runs on both the success and the failure path, after the catch has logged any
                // error.
                inputStream?.close()
                // Closes the dialog that fetchPdf opened, whether or not the save succeeded.
                LoadingDialog.dismissDialog()
            }
        }
    }

    //Android 10 이상
    private fun savePdfWithMediaStore(body: ResponseBody, tid: String) {
        // Android 10+ path: publishes the PDF into the shared Downloads collection through
        // MediaStore instead of writing a file path directly.
        CoroutineScope(Dispatchers.IO).launch {
            var pendingUri: Uri? = null
            try {
                val inputStream: InputStream = body.byteStream()
                val directoryPath =
                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath

                // Only pdfFile.name is passed on, as DISPLAY_NAME; nothing is written to this
                // path.
                val pdfPath =
                    directoryPath + "/" + SimpleDateFormat(
                        "yyyyMMdd_HHmmss"
                    ).format(
                        Date()
                    ) + "_" + tid + ".pdf"

                val pdfFile = File(pdfPath)

                // Create a new ContentValues object
                val contentValues = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, pdfFile.name) // Set the file name
                    put(MediaStore.Downloads.MIME_TYPE, "application/pdf") // Set the MIME type
                    // While IS_PENDING is 1, the new entry stays hidden from other apps until the
                    // bytes are written and the flag is cleared below.
                    put(
                        MediaStore.Downloads.IS_PENDING,
                        1
                    ) // Set the pending flag to indicate the file is being written
                }

                // Get the content resolver
                val contentResolver = contentResolver

                // Insert the new file record into the media store
                val uri = contentResolver.insert(
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                    contentValues
                )
                // Kept so that the catch block can delete an entry that was inserted but never
                // completed.
                pendingUri = uri

                // Open an output stream for the file
                if (uri != null) {
                    val outputStream = contentResolver.openFileDescriptor(uri, "w")

                    // Write data from the input stream to the file
                    outputStream.use {
                        val outputStreamWriter = ParcelFileDescriptor.AutoCloseOutputStream(it)
                        // readBytes loads the whole PDF into memory before writing it in one call.
                        outputStreamWriter.write(inputStream.readBytes())
                    }

                    // Update the pending flag to indicate the file has been written
                    contentValues.clear()
                    // Setting IS_PENDING to 0 makes the download visible. pendingUri is then
                    // cleared, so a later exception cannot delete a file that is already
                    // published.
                    contentValues.put(MediaStore.Downloads.IS_PENDING, 0)
                    contentResolver.update(uri, contentValues, null, null)
                    pendingUri = null

                    openPdfChooser(uri);
                }

                LoadingDialog.dismissDialog()

            } catch (e: Exception) {
                e.printStackTrace()
                // Deletes only when insert succeeded and the entry is still pending.
                pendingUri?.let { contentResolver.delete(it, null, null) }
                LoadingDialog.dismissDialog()
            } finally {
                // Closes the response body on every path, including when insert returned null.
                body.close()
            }
        }
    }


    // Sets click listeners for the back, support and home buttons
    private fun setClickListeners() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        findViewById<Button>(R.id.btnSupport).setOnClickListener {
            ActivityNavigator.startPage(this, SupportNewActivity::class.java)
        }

        findViewById<Button>(R.id.btnHome).setOnClickListener {
            // Opens the React main page with an empty parameter map.
            ReactPageState.launch(this, ReactPage.Main, mutableMapOf())
        }
    }

    // Function to show details of inbound transfer
    private fun showHistory(history: InboundHistory?) {
        // With a null record, no values are bound and the PDF row gets no click listener.
        if (history != null) {
            // Highlight the payment state
            findViewById<TextView>(R.id.tvPaymentState).setTextColor(
                ContextCompat.getColor(
                    this, R.color.colorPrimary
                )
            )

            // Sets the static titles before the values below are filled in.
            setLabels()

            // The tid appears as the serial and is later sent to the PDF request. Below, create_dt
            // needs at least 16 characters: characters 0–9 and 11–15 are joined with a space, so
            // "yyyy-MM-ddTHH:mm:ss" shows as "yyyy-MM-dd HH:mm".
            findViewById<TextView>(R.id.tvSerial).text = history.tid
            // Set the date and time of the transfer

            findViewById<TextView>(R.id.tvTransferDate).text = history.create_dt?.substring(
                0, 10
            ) + " " + history.create_dt?.substring(
                startIndex = 11, endIndex = 16
            )

            findViewById<TextView>(R.id.tvSendingCurrency).text = history.sending_currency
            // The amount is passed to the formatter as its toString() text.
            findViewById<TextView>(R.id.tvSendingAmount).text =
                TextFormatter.formatAmountInput(history.sending_amount.toString())
            // Glide loads the sending country's flag from its URL into the image view
            // asynchronously.
            Glide.with(this).load(history.sending_country?.url)
                .into(findViewById<ImageView>(R.id.ivSendingFlag))

            // The fee and deposit amounts below carry a fixed " KRW" suffix, whatever the sending
            // currency is.
            translator.setText(
                this, "label.inclusiveOfCoinshotFee", findViewById<TextView>(R.id.tvFeeTitle)
            )

            // Set the coinshot fee
            findViewById<TextView>(R.id.tvFee).text =
                "${TextFormatter.formatAmountInput(history.coinshot_fee.toString())} KRW"
            // Set the total payment amount
            findViewById<TextView>(R.id.tvDepositAmount).text =
                "${TextFormatter.formatAmountInput(history.deposit_amount.toString())} KRW"


            // Set receiving amount
            findViewById<TextView>(R.id.tvReceivingCurrency).text = history.receiving_currency
            findViewById<TextView>(R.id.tvReceivingAmount).text =
                TextFormatter.formatAmountInput(history.receiving_amount.toString())
            Glide.with(this).load(history.receiving_country?.url)
                .into(findViewById<ImageView>(R.id.ivReceivingFlag))

            //Sender
            findViewById<TextView>(R.id.tvSenderName).text = history.sender_full_name
            findViewById<TextView>(R.id.tvMethod).text = history.remittance_method_name
            findViewById<TextView>(R.id.tvSenderCountry).text = history.sending_country?.name

            //transfer info

            findViewById<TextView>(R.id.tvName).text = history.receiver_full_name
            findViewById<TextView>(R.id.tvBank).text = history.receiver_bank_name
            findViewById<TextView>(R.id.tvNumber).text =
                history.receiver_account_number
            findViewById<TextView>(R.id.tvCountry).text = history.receiving_country?.name

            translator.setText(
                this, "international.transfer.history.pdf", findViewById<TextView>(R.id.tvCancel)
            )

            // The listener captures history.tid, so each tap requests the PDF for the transfer
            // shown.
            findViewById<ConstraintLayout>(R.id.clPdfDownload).setOnClickListener {
                savePdfWithPermission(
                    history.tid
                )
            }

        }

    }


    // Set labels
    private fun setLabels() {
        // Each call looks up a key through the translator and writes the result into the given
        // view. The setTextWithSuffix calls further down append " : " to the looked-up text.
        translator.setText(this, "label.paymentDetails", findViewById<TextView>(R.id.tvTopTitle))

        // Set category
        translator.setText(this, "category.3", findViewById<TextView>(R.id.tvPaymentState))

        // Set inquiry title
        translator.setText(this, "inquiry.question", findViewById<TextView>(R.id.tvAsk))

        // Set support title
        translator.setText(this, "support.title", findViewById<Button>(R.id.btnSupport))

        // Set home title
        translator.setText(this, "label.home", findViewById<Button>(R.id.btnHome))

        // Set serial number
        translator.setText(this, "transfer.label.serial", findViewById<TextView>(R.id.tvSerialTitle))


        translator.setText(this, "inbound.transfer.info", findViewById<TextView>(R.id.tvOverview))


        translator.setText(this,
            "inbound.transfer.amount", findViewById<TextView>(R.id.tvDepositTitle)
        )

        translator.setText(this, "inbound.transfer.sender", findViewById<TextView>(R.id.tvSenderTitle))


        translator.setText(this,
            "inbound.transfer.sender.name", findViewById<TextView>(R.id.tvSenderNameTitle)
        )

        translator.setText(this,
            "inbound.transfer.sender.method", findViewById<TextView>(R.id.tvMethodTitle)
        )

        translator.setText(this,
            "inbound.transfer.sender.country", findViewById<TextView>(R.id.tvSenderCountryTitle)
        )

        translator.setText(this,
            "inbound.transfer.receiver", findViewById<TextView>(R.id.tvRecipient)
        )

        translator.setTextWithSuffix(this,
            "label.name", findViewById<TextView>(R.id.tvNameTitle), " : "
        )

        translator.setTextWithSuffix(this,
            "label.recipientCountry", findViewById<TextView>(R.id.tvCountryTitle), " : "
        )

        translator.setTextWithSuffix(this,
            "label.accountNumber", findViewById<TextView>(R.id.tvNumberTitle), " : "
        )

        // When the stored language code is "uz", a separate key is used for the bank title.
        translator.setTextWithSuffix(
            this,
            if (PreferenceKey.LANGUAGE_CODE.getLanguageCode(this) == "uz") "uz.recipient.bank" else "label.bank",
            findViewById<TextView>(R.id.tvBankTitle),
            " : "
        )

    }

    private fun openPdfFile(pdfPath: String) {
        val pdfFile = File(pdfPath)

        // package manager 패키지 세팅
        val packageManager = packageManager

        // intent 설정
        val intent = Intent(Intent.ACTION_VIEW)
        intent.type = "application/pdf"

        packageManager.queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY
        )

        // This intent carries the file URI and the MIME type together; it is the one passed to
        // startActivity.
        val newintent = Intent()
        newintent.action = Intent.ACTION_VIEW
        val pdfFileUri = Uri.fromFile(
            pdfFile
        )

        newintent.setDataAndType(pdfFileUri, "application/pdf")

        // An empty VM policy lets the file:// URI be passed to the viewer
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        // If no activity can handle the intent, the exception is logged and the method returns
        // before the completion message.
        try {
            startActivity(
                newintent
            )
        } catch (e: Exception) {
            Logger.debug("file exception : ${e}")
            return
        }

        // Shown only after startActivity returns without throwing.
        translator.showMessage(this, "international.complete.pdf")
    }

    /**
     * Called from every onResume, so the views, click listeners and receipt background are bound
     * again each time the activity returns to the foreground.
     */
    private fun loadScreenData() {
        // Reads the transfer stored under "data"; showHistory handles a missing extra.
        val history: InboundHistory? = intent.getParcelableExtra("data")
        setClickListeners()
        showHistory(history)

        // Loads the receipt background drawable through Glide and sets it on clReceipt when it is
        // ready.
        Glide.with(this)
            .load(R.drawable.convenience_receipt_back)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    findViewById<ConstraintLayout>(
                        R.id.clReceipt
                    ).background = resource
                }

                // Nothing to release here, because the drawable was assigned directly as a view
                // background.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * Downloads the receipt PDF for tid. The request runs on the IO scheduler and its result is
     * delivered on the main thread, where the save method is chosen.
     */
    private fun fetchPdf(tid: String) {
        LoadingDialog.showDialog(this)
        retrofitService.getInboundHistoryPdf(tid).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe({
            Logger.debug("get pdf : ${it}")
            // From API 29 (Q) the MediaStore Downloads collection is used; below that, the
            // app-specific directory is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                savePdfWithMediaStore(it!!, tid)
            } else {
                savePdf(it!!, tid)
            }
        }, {
            // A failed request only logs the error and closes the dialog; the user sees no
            // message.
            Logger.debug("get pdf error : ${it}")
            LoadingDialog.dismissDialog()
        })
    }

    /**
     * Offers a chooser for the MediaStore URI. FLAG_GRANT_READ_URI_PERMISSION lets the chosen
     * viewer read the content URI, and FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back
     * stack.
     */
    private fun openPdfChooser(uri: Uri) {
        val pdfIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/pdf")
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY
        }

        val chooser = Intent.createChooser(pdfIntent, "Open File")
        try {
            startActivity(chooser)
        } catch (e: Exception) {
            // Logs when no app can open the PDF
            Logger.debug("file exception : ${e}")
        }

        translator.showMessage(this, "international.complete.pdf")
    }

    /**
     * Entry point from the PDF row. TedPermission asks for READ_EXTERNAL_STORAGE; when it is
     * granted the download starts, and when it is denied a short toast lists the denied
     * permissions.
     */
    fun savePdfWithPermission(tid: String) {
        val permissionListener: PermissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                fetchPdf(tid)
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                Toast.makeText(
                    this@InboundHistoryDetailActivity,
                    """
     Permission Denied
     $deniedPermissions
     """.trimIndent(),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // The denied-title, message and button texts configure the dialog TedPermission shows when
        // the permission is refused.
        val permission = TedPermission.with(this).apply {
            setPermissionListener(permissionListener)
            setDeniedTitle("Permission denied")
            setDeniedMessage("If you reject permission, you can not use this service\nPlease turn on permissions at [Setting] > [Permission]")
            setDeniedCloseButtonText("SETTING")
            setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Starts the request; the listener above is called back with the outcome.
        permission.check()
    }


    //Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_inbound_history_detail)
        // Paired with TokenManager.stop in onDestroy.
        TokenManager.start(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The translator is released only when the activity is destroyed, so toasts from the
        // background save coroutines still have it while the activity is alive.
        translator.release()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        // Data loading lives here rather than in onCreate, so the screen is refreshed after
        // returning from the support page, the PDF viewer or the settings screen.
        loadScreenData()
    }
}
