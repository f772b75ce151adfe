/*
 * Backs the PIN reset upload screen. It asks for the camera permission and, once that is granted,
 * opens the upload dialog. It then sends the file at PhotoHelper.currentPhotoPath as a multipart
 * part. A loading dialog covers the request; success closes the screen and opens
 * PinSettingAwaitingActivity, while failure shows an error and keeps the screen open.
 */
package com.welrania.coinshot.view.profile.pin

import android.Manifest
import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.dialog.ThirdUploadDialog
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PhotoHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import io.reactivex.disposables.Disposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal class PinUploadPresenterImpl(private val context: Context, private var view: PinUploadView, private val service: RetrofitService) : PinUploadPresenter {
    /**
     * Holds the upload request so that dispose can cancel it when the screen is destroyed.
     */
    private var subscription: Disposable? = null

    override fun onResult(view: PinUploadView) {
        this.view = view
        view.onStart2()
    }

    /**
     * Runs during construction, after subscription is initialised, so the view holds this
     * presenter before the constructor returns.
     */
    init {
        view.onItem(this)
    }

    /**
     * Requests only CAMERA. onPermissionGranted opens the upload dialog and onPermissionDenied toasts the denied list. These
     * texts are fixed English, not MessageLoader keys.
     */
    override fun requestCameraPermission(activity: Activity) {
        val permissionlistener = object : PermissionListener {
            override fun onPermissionGranted() {
                ThirdUploadDialog(context, activity, "label.uploadFile", false).show()
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                Toast.makeText(
                    context,
                    "Permission Denied\n$deniedPermissions",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        TedPermission.with(context)
            .setPermissionListener(permissionlistener)
            .setDeniedTitle("Permission denied")
            .setDeniedMessage("If you reject permission, you can not use this service\nPlease turn on permissions at [Setting] > [Permission]")
            .setGotoSettingButtonText("SETTING")
            .setPermissions(Manifest.permission.CAMERA)
            .check()
    }

    override fun uploadPinImage() {
        // The file is taken from PhotoHelper.currentPhotoPath at call time, not from the bitmap
        // the screen shows.
        val imageFile = File(PhotoHelper.currentPhotoPath)

        // 파일을 RequestBody 형태로 변경...
        val requestFile: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), imageFile)
        // The sent name follows yyyyMMdd_HHmmss in the default time zone plus .jpeg, so two
        // uploads in the same second share a name.
        val fileName = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".jpeg"

        // The part is sent under the form field name file.
        val files = MultipartBody.Part.createFormData(
            "file", fileName, requestFile
        )

        // Shown before subscribing and dismissed in both the success handler and the error
        // handler.
        val dialog = LoadingDialog(context, R.style.DialogTransparent)
        dialog.show()
        subscription = service.postResetPin("pin_reset", files)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ r -> onUploadSuccess(dialog, r) }, { e -> onUploadError(dialog, e) })
    }

    private fun onUploadSuccess(dialog: LoadingDialog, response: Boolean?) {
        Logger.DEFAULT.log("upload picture succeed: $response")
        dialog.dismiss()
        // The upload screen is finished before the waiting screen is started.
        view.closeView()
        ActivityNavigator.startPage(context, PinSettingAwaitingActivity::class.java) // close activity and open success page
    }

    private fun onUploadError(dialog: LoadingDialog, error: Throwable) {
        Logger.DEFAULT.log("upload picture error : $error")
        // The dialog is dismissed after the message, and the screen stays open with hasImage still
        // set, so the next button uploads again.
        ErrorHandler.showErrorMessage(context, error)
        dialog.dismiss()
    }

    /**
     * Called from the screen's onDestroy.
     */
    override fun dispose() {
        subscription?.dispose()
    }
}
