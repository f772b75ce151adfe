/*
 * Drives the transfer detail screen. On construction it registers itself with the view. loadDetail
 * and getRecipient then fetch data on the RxJava IO scheduler and deliver results to the view on
 * the main thread. The receipt path runs requestPdfPermission, then downloadPdf, then
 * onPdfReceived. That last step writes the bytes in a coroutine on Dispatchers.IO, either to a
 * file in app-specific Downloads or through MediaStore Downloads. It then opens a viewer and shows
 * a toast on the UI thread. A LoadingDialog stays up from the start of the download until it fails
 * or the save ends.
 */
package com.welrania.coinshot.view.international.history.detail

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.os.StrictMode
import android.provider.MediaStore
import android.widget.Toast
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.Recipient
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
import okhttp3.ResponseBody
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 송금 내역 상세에 대한 Presenter 구현부 */
class InternationalHistoryDetailPresenterImpl(
    context: Activity,
    private var view: InternationalHistoryDetailView,
    private val service: RetrofitService
): InternationalHistoryDetailPresenter {

    /**
     * Holds only the latest subscription, because loadDetail, getRecipient and downloadPdf each
     * overwrite it. dispose() therefore cancels just the most recently started request.
     */
    private var disposable: Disposable? = null
    /** PDF 저장에 쓰이는 Activity context를 가져온다. */
    private val activity: Activity = context
    /**
     * Message lookup used here only to show toasts by message key.
     */
    private val strings = MessageLoader

    init {
        // Hands this presenter to the view during construction, before any load call can be made.
        view.onItem(this)
    }

    /**
     * Swaps in the new view, so later callbacks such as showDetail and showRecipient reach it, and
     * then calls its onStart2().
     */
    override fun onResult(view: InternationalHistoryDetailView) {
        this.view = view
        view.onStart2()
    }

    /** 송금 내역 상세 정보 가져오기 (내역 상세 정보) API Call */
    override fun loadDetail(seq: Int) {
        // Set by the success callback and read only when the stream completes, so the view
        // receives the last emitted detail.
        var history: InternationalHistory? = null
        disposable = service.getInternationalHistoryDetail(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                /** SUCCESS: get detail 성공 */
                {response ->
                    history = response
                    Logger.debug("get history detail : $response")
                    Logger.debug("get payment : ${response.payment}")
                },
                /** ERROR: get detail 실패 */
                { error -> logDetailError(error) },
                /** COMPLETE: get detail complete */
                { view.showDetail(history!!) }
            )
    }

    /**
     * Cancels whichever request last stored its subscription in disposable.
     */
    override fun dispose() {
        disposable?.dispose()
    }

    /** 송금 내역 상세 정보의 에러 처리 */
    private fun logDetailError(e: Throwable) {
        Logger.debug("get History Detail ERROR! : $e")
    }

    /** 수신자 정보 가져오기 (수신자 정보) API Call */
    override fun getRecipient(seq: Int) {
        // There is no completion handler. The recipient is shown for each emitted value, and
        // failures go to logRecipientError.
        disposable = service.getInternationalHistoryRecipient(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                /** SUCCESS: get recipient 성공 */
                { r ->
                    showRecipientOnView(r)
                },
                /** ERROR: get recipient 실패 */
                { er -> logRecipientError(er)}
            )
    }

    /** 수신자 정보를 View에 보여준다. */
    private fun showRecipientOnView(recipient: Recipient) {
        Logger.debug("get recipient : $recipient")
        view.showRecipient(recipient)
    }

    /** 수신자 정보의 에러를 처리한다. */
    private fun logRecipientError(er: Throwable) {
        Logger.debug("get recipient error : $er")
        // Unlike detail and PDF failures, recipient failures are also reported to the user through
        // ErrorHandler.
        ErrorHandler.showErrorMessage(activity, er)
    }

    /** 송금 완료 내역 세부 정보에서 PDF 영수증 가져오기 API Call */
    fun downloadPdf(seq: Int) {
        // Shown before the request starts. It is dismissed by logPdfError on failure, or in the
        // finally block of whichever save routine runs.
        LoadingDialog.showDialog(activity)

        disposable = service.getInternationalHistoryPdf(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                /** SUCCESS: donwload PDF 성공 */
                { r ->
                    onPdfReceived(seq, r!!)
                },
                /** ERROR: download PDF 실패 */
                { er ->
                    logPdfError(er)
                }
            )
    }

    /** 받은 PDF를 OS 버전에 맞는 방식으로 저장한다. */
    private fun onPdfReceived(seq: Int, r: ResponseBody) {
        Logger.debug("get pdf : $r")
        // Android 10 (API 29) and later save through MediaStore.Downloads, which exists only from
        // API 29. Older versions write a file directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savePdfWithMediaStore(r, seq)
        } else {
            savePdf(r, seq)
        }
    }

    /** 송금 내역 상세 정보의 PDF 에러 처리 */
    private fun logPdfError(er: Throwable) {
        Logger.debug("get pdf error : $er")
        LoadingDialog.dismissDialog()
    }

    private fun savePdf(response: ResponseBody, seq: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val path = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            // The name is a timestamp, an underscore and seq, in the pattern
            // yyyyMMdd_HHmmss_<seq>.pdf. For seq 42 the name ends in "_42.pdf".
            val filePath =
                path?.absolutePath + "/" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_" + seq + ".pdf"
            val file = File(filePath)

            var inputStream: InputStream? = null

            try {
                var count: Int
                // 4 shl 10 gives a 4096-byte buffer. Each read returns the number of bytes filled,
                // or -1 at end of stream, and only those bytes are written.
                val data = ByteArray(4 shl 10)
                inputStream = response.byteStream()
                // use closes the file output stream even when a read or write throws.
                file.outputStream().use {
                    while (true) {
                        count = inputStream!!.read(data)
                        if (count == -1) break
                        it.write(data, 0, count)
                    }
                    it.flush()
                }
                Logger.debug("save file called")
                // The viewer and its toast need the main thread; this block runs on the IO one.
                activity.runOnUiThread { openPdfFile(filePath) }
            } catch (e: Exception) {
                Logger.debugTagged("saveFile", e.toString())
                // Any failure is logged, and a generic error toast is posted to the UI thread.
                activity.runOnUiThread { strings.showMessageToast(activity, "message.error") }
            } finally {
                // The stream is closed whether or not the write succeeded; the viewer opens only
                // after a successful write.
                inputStream?.close()
                LoadingDialog.dismissDialog()
            }
        }
    }

    private fun savePdfWithMediaStore(response: ResponseBody, seq: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // Kept outside the try, so a failed write can remove its pending entry.
            var fileUri: Uri? = null
            try {
                val iStream = response.byteStream()

                val path = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                // This path supplies only the display name. The bytes go to the MediaStore entry,
                // not to this file.
                val filePath =
                    path?.absolutePath + "/" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "_" + seq + ".pdf"
                val file = File(filePath)

                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, file.name)
                    put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
                    // IS_PENDING 1 keeps the new entry hidden from other apps until the write
                    // finishes. It is reset to 0 once the bytes are written.
                    put(MediaStore.Downloads.IS_PENDING, 1)
                }

                val collection = MediaStore.Downloads.getContentUri(
                    MediaStore.VOLUME_EXTERNAL_PRIMARY) // 다운로드 폴더를 타겟으로 잡음

                val resolver = activity.contentResolver
                // Kept in fileUri so the catch block can delete this entry. If insert returns
                // null, the let block is skipped and no viewer opens.
                fileUri = resolver.insert(collection, values)

                fileUri?.let { uri ->
                    val fileDescriptor = resolver.openFileDescriptor(uri, "w") // Descriptor 생성
                    // readBytes loads the whole PDF into memory first. use then closes the
                    // descriptor once the write is done.
                    fileDescriptor.use {
                        ParcelFileDescriptor.AutoCloseOutputStream(it)
                            .write(iStream.readBytes())
                    }
                    values.apply {
                        clear()
                        put(MediaStore.Downloads.IS_PENDING, 0)
                    }
                    // Publishes the entry by clearing the pending flag, so the viewer can open the
                    // finished file.
                    resolver.update(uri, values, null, null)

                    activity.runOnUiThread { openPdfViewer(uri) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Removes the pending row, so a failed write leaves no partial download behind.
                fileUri?.let { activity.contentResolver.delete(it, null, null) }
                activity.runOnUiThread { strings.showMessageToast(activity, "message.error") }
            } finally {
                // Closes the whole response body, which savePdf does not do; it closes only the
                // byte stream.
                response.close()
                LoadingDialog.dismissDialog()
            }
        }
    }

    private fun openPdfFile(theFile: String) {
        val apkFile = File(theFile)
        val pm = activity.packageManager
        val it = Intent(Intent.ACTION_VIEW)
        it.type = "application/pdf"
        pm.queryIntentActivities(it, PackageManager.MATCH_DEFAULT_ONLY)

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val apkURI = Uri.fromFile(apkFile)
        intent.setDataAndType(apkURI, "application/pdf")
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        try {
            // With no app handling PDFs this throws; the failure is only logged.
            activity.startActivity(intent)
        } catch (e: Exception) {
            Logger.debug("file exception : $e")
        }

        // Shown whether or not a viewer was started.
        strings.showMessageToast(activity, "international.complete.pdf")
    }

    private fun openPdfViewer(uri: Uri) {
        val pdfViewerIntent = Intent(Intent.ACTION_VIEW)
        pdfViewerIntent.setDataAndType(uri, "application/pdf")
        // NO_HISTORY keeps the viewer out of the back stack. GRANT_READ_URI_PERMISSION lets the
        // chosen app read the MediaStore URI.
        pdfViewerIntent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Wraps the intent in a chooser titled "Open File", so the user picks the PDF app each
        // time.
        val openFile = Intent.createChooser(pdfViewerIntent, "Open File")
        try {
            activity.startActivity(openFile)
        } catch (e: Exception) {
            Logger.debug("file exception : $e")
        }

        strings.showMessageToast(activity, "international.complete.pdf")
    }


    /**
     * The download starts only after TedPermission reports READ_EXTERNAL_STORAGE as granted. A
     * denial shows a short toast listing the denied permissions.
     */
    override fun requestPdfPermission(activity: Activity, seq: Int) {
        val permissionListener = object: PermissionListener {
            override fun onPermissionGranted() {
                downloadPdf(seq) /*  save file  */
            }

            override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                Toast.makeText(
                    this@InternationalHistoryDetailPresenterImpl.activity,
                    "Permission Denied\n$deniedPermissions",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The check and its settings dialog are tied to the activity given to the constructor.
        TedPermission.with(this.activity)
            .setPermissionListener(permissionListener)
            .setDeniedTitle("Permission denied")
            .setDeniedMessage("If you reject permission, you can not use this service\nPlease turn on permissions at [Setting] > [Permission]")
            .setGotoSettingButtonText("SETTING")
            .setPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
            .check()
    }

}
