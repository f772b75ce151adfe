/*
 * Presenter for a domestic transaction's detail screen. It fetches the detail through
 * RetrofitService on the io scheduler and passes it to the view on the main thread. After storage
 * permission is granted, it downloads the transaction PDF, saves it on an IO coroutine, and opens
 * it in a PDF viewer. The loading dialog is shown before the download starts and dismissed after
 * the save finishes or the request fails.
 */
package com.welrania.coinshot.view.local.history.detail

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.provider.MediaStore
import android.widget.Toast
import com.welrania.coinshot.data.DomesticTransactionDetail
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date

class LocalDetailPresenter(
    private val context: Context,
    private var view: LocalDetailView,
    private val service: RetrofitService
) : LocalDetailPresenter2 {
    /**
     * Holds only the most recent subscription, since loadDetail and downloadPdf each overwrite it;
     * release disposes whichever one is stored.
     */
    private var disposable: Disposable? = null
    /**
     * Used only by openPdfUri, after the chooser has been launched.
     */
    private val analytics = MessageLoader

    init {
        // Passes this presenter to the view during construction, before any other method can run.
        view.onItem(this)
    }

    private fun onDetailComplete(detail: DomesticTransactionDetail?) {
        // The detail must have been emitted before the stream completed; a null value throws here.
        view.showTransactionDetail(detail!!)
    }

    private fun onDetailError(it: Throwable) {
        Logger.debug("get history detail error : $it")
        ErrorHandler.showErrorMessage(context, it)
    }

    private fun onPdfResponse(id: Long, body: ResponseBody) {
        Logger.debug("get pdf : $body")
        // On API 29 and above the PDF goes into the MediaStore Downloads collection; on older
        // versions it is written as a plain file in the app's external files directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savePdfWithMediaStore(body, id)
        } else {
            savePdf(body, id)
        }
    }

    private fun onPdfError(it: Throwable) {
        Logger.debug("get pdf error : $it")
        // The loading dialog is closed, but no message is shown to the user.
        LoadingDialog.dismissDialog()
    }

    private fun openPdf(path: String) {
        val file = File(path)
        val packageManager = context.packageManager
        val testIntent = Intent(Intent.ACTION_VIEW)
        testIntent.type = "application/pdf"
        // Counts the activities that can view PDFs; the intent below is started only if at least
        // one exists.
        val list: List<ResolveInfo> = packageManager.queryIntentActivities(
            testIntent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val uri = Uri.fromFile(file)
        intent.setDataAndType(uri, "application/pdf")
        // Reset the VM policy so the file:// URI can be handed to another app
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        if (list.isNotEmpty()) context.startActivity(intent)
    }

    private fun savePdf(body: ResponseBody, id: Long) {
        val ioScope = CoroutineScope(Dispatchers.IO)
        ioScope.launch {
            // The name is a timestamp to the second, an underscore, the transaction id and ".pdf",
            // so two saves of the same id in different seconds produce different files.
            val path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath +
                "/" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_" + id + ".pdf"
            val file = File(path)
            var inputStream: InputStream? = null
            try {
                inputStream = body.byteStream()
                FileOutputStream(file).use { fileOut ->
                    val buffer = ByteArray(4096)
                    // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
                    while (true) {
                        val read = inputStream.read(buffer)
                        if (read == -1) break
                        fileOut.write(buffer, 0, read)
                    }
                    fileOut.flush()
                }
                Logger.debug("save file called")
                openPdf(path)
            } catch (e: Exception) {
                Logger.debugTagged("saveFile", "$e")
            } finally {
                // Runs whether the copy succeeded or threw, so the dialog is always closed.
                inputStream?.close()
                LoadingDialog.dismissDialog()
            }
        }
    }

    private fun savePdfWithMediaStore(body: ResponseBody, id: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val inputStreamResponse: InputStream = body.byteStream()
                // This path supplies only the display name; nothing is written to it here.
                val path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath +
                    "/" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_" + id + ".pdf"
                val file = File(path)
                val extContentValues = ContentValues()
                extContentValues.also { contentValues ->
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                    // A pending item stays hidden from other apps until IS_PENDING is set back to
                    // 0 after the bytes are written.
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
                val contentResolver = context.contentResolver
                val outputStreamResponse: Uri? = contentResolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), extContentValues)
                // If insert returns null, nothing is written or opened, but the finally block
                // still closes the dialog.
                outputStreamResponse?.let { itemStream ->
                    contentResolver.openFileDescriptor(itemStream, "w").use { pfd ->
                        val os = ParcelFileDescriptor.AutoCloseOutputStream(pfd)
                        // Reads the whole response into memory and then writes it in one call;
                        // closing the stream also closes the descriptor.
                        os.write(inputStreamResponse.readBytes())
                    }
                    extContentValues.clear()
                    extContentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    contentResolver.update(itemStream, extContentValues, null, null)
                    openPdfUri(itemStream)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                LoadingDialog.dismissDialog()
            }
        }
    }

    private fun openPdfUri(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/pdf")
        // The read grant lets the chosen viewer open the content URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY
        val shareIntent = Intent.createChooser(intent, "Open File")
        try {
            context.startActivity(shareIntent)
        } catch (e: Exception) {
            Logger.debug("file exception : $e")
        }
        // Runs even when starting the chooser threw an exception.
        analytics.loadMessage(context, "international.complete.pdf")
    }

    /**
     * Replaces the stored view so later callbacks reach the new instance.
     */
    override fun onResult(view: LocalDetailView) {
        this.view = view
        view.onStart2()
    }

    override fun release() {
        disposable?.dispose()
    }

    /**
     * The success callback stores only the last emitted item, and the completion callback passes
     * it to the view. subscribeOn runs the request on the io scheduler, and observeOn delivers
     * every callback on the main thread.
     */
    override fun loadDetail(id: Long) {
        var detail: DomesticTransactionDetail? = null
        disposable = service.getDomesticHistoryDetail(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                detail = it
                Logger.debug("get history detail : $detail")
            }, {
                onDetailError(it)
            }, {
                onDetailComplete(detail)
            })
    }

    /**
     * Requests READ_EXTERNAL_STORAGE. When it is granted, the PDF download starts; when it is
     * denied, a toast lists the denied permissions.
     */
    override fun requestStoragePermission(activity: Activity, id: Long) = TedPermission.with(context)
        .setPermissionListener(object : PermissionListener {
            override fun onPermissionGranted() {
                downloadPdf(id)
            }

            override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                Toast.makeText(context, "Permission Denied\n$deniedPermissions", Toast.LENGTH_SHORT).show()
            }
        })
        .setDeniedTitle("Permission denied")
        .setDeniedMessage("If you reject permission, you can not use this service\nPlease turn on permissions at [Setting] > [Permission]")
        .setGotoSettingButtonText("SETTING")
        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        .check()

    private fun downloadPdf(id: Long) {
        LoadingDialog.showDialog(context)
        // The response body must be non-null; an error only closes the dialog through onPdfError.
        disposable = service.getDomesticHistoryPdf(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                onPdfResponse(id, it!!)
            }, {
                onPdfError(it)
            })
    }
}
