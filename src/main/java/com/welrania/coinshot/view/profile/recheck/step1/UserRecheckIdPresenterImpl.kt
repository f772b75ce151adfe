/*
 * Carries out the recheck screen's side effects: a camera permission check that opens the upload
 * dialog, a multipart ID photo upload, and a phone number submission. Both requests subscribe on
 * the IO scheduler and deliver results on the main thread, so the dialogs and the view can be
 * updated in the callbacks. A successful upload chains straight into sendPhoneNumber. The single
 * disposable field holds whichever subscription started last, and dispose cancels only that one.
 */
package com.welrania.coinshot.view.profile.recheck.step1

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.widget.Toast
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Phone
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.dialog.UploadDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.RecheckNavigator
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class UserRecheckIdPresenterImpl(private val context: Activity, private var view: UserRecheckIdView, private val service: RetrofitService) : UserRecheckIdPresenter {
    private var disposable: Disposable? = null

    init {
        // Registering with the view during construction sets the activity's presenter field before
        // the constructor returns.
        view.onItem(this)
    }

    override fun onResult(view: UserRecheckIdView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    /**
     * Requests only CAMERA. If granted, the upload dialog opens with the ID type; if denied, a
     * short toast lists the refused permissions.
     */
    override fun requestCameraPermission(idType: String) {
        TedPermission.with(context).setPermissionListener(object : PermissionListener {
            override fun onPermissionGranted() {
                UploadDialog(context, context, "label.uploadFile", false, idType).show()
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                Toast.makeText(context, "Permission Denied\n$deniedPermissions", Toast.LENGTH_SHORT).show()
            }
        }).setDeniedTitle("Permission denied").setDeniedMessage("If you reject permission, you can not use this service\nPlease turn on permissions at [Setting] > [Permission]").setGotoSettingButtonText("SETTING").setPermissions(Manifest.permission.CAMERA).check()
    }

    override fun uploadIdCard(bitmap: Bitmap?, phone: String) {
        // The upload bytes are read from the file at PhotoHelper's current photo path, the same
        // file the camera result decodes.
        val requestFileBody = File(PhotoHelper.getCurrentPhotoPath())
        val imageToUpload = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), requestFileBody)
        // The part is named file, and its filename is the current local time in the
        // yyyyMMdd_HHmmss pattern followed by .jpeg.
        val currentDateTime = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val body = MultipartBody.Part.createFormData("file", "$currentDateTime.jpeg", imageToUpload)
        val dialog = LoadingDialog(context, R.style.DialogTransparent)
        dialog.show()
        // Both branches dismiss the loading dialog. On error the view switches to phone mode, so
        // the next tap on Next skips the upload.
        disposable = service.postUserRecheckIdcard(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
            Logger.e("upload picture succeed: $it")
            dialog.dismiss()
            sendPhoneNumber(phone)
        }, {
            Logger.e("upload picture error : $it")
            ErrorHandler.showErrorMessage(this.context, it)
            dialog.dismiss()
            view.setPhoneMode(true)
        })
    }

    override fun sendPhoneNumber(phone: String) {
        val data = Phone(phone)
        // The server response decides the next screen through RecheckNavigator, and no loading
        // dialog is shown for this request. When chained from an upload, this replaces the
        // upload's disposable.
        this.disposable = this.service.putUserRecheckPhone(data).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
            Logger.e("Send id info to server : $it")
            RecheckNavigator.navigateByStatus(this.context, it)
        }, {
            Logger.e("Send id info to server error : $it")
            ErrorHandler.showErrorMessage(this.context, it)
        })
    }
}
