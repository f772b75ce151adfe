/*
 * Turns the form values into multipart parts and posts them with RetrofitService. On success it
 * tells the AmlView to clear field errors and close; on failure it hands the error to the view.
 * The constructor registers the presenter with the view through onItem, and onResult swaps in a
 * view and calls its onStart2. Only one submit subscription is kept: a new submit disposes the
 * previous one, and dispose releases the last.
 */
package com.welrania.coinshot.view.international.history.detail.aml

import android.Manifest
import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.ImageUploadDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PhotoHelper
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import io.reactivex.disposables.Disposable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AmlPresenterImpl(private val context: Context, private var view: AmlView, private val retrofitService: RetrofitService) : AmlPresenter {

    private var disposable: Disposable? = null

    /**
     * The activity calls this on each resume, so onStart2 and everything it sets up rerun whenever
     * the screen returns.
     */
    override fun onResult(view: AmlView) {
        this.view = view
        view.onStart2()
    }


    init {
        // The view holds this presenter as soon as it is constructed; a caller that also passes it
        // to onItem stores the same reference again.
        view.onItem(this)
    }

    override fun dispose() {
        if (disposable != null)
            disposable!!.dispose()

    }

    /**
     * Only CAMERA is requested. onPermissionGranted opens the image upload dialog, and onPermissionDenied toasts the list of
     * denied permissions.
     */
    override fun requestCameraPermission(activity: Activity) {
        val permissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                val dialog = ImageUploadDialog(context, activity, "", true)
                dialog.show()
            }

            override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                Toast.makeText(context, "Permission Denied\n$deniedPermissions", Toast.LENGTH_SHORT).show()
            }

        }
        TedPermission.with(context)
            .setPermissionListener(permissionListener)
            .setDeniedTitle("Permission denied")
            .setDeniedMessage("If you reject permission, you can not use this service\nPlease turn on permissions at [Setting] > [Permission]")
            .setGotoSettingButtonText("SETTING")
            .setPermissions(Manifest.permission.CAMERA)
            .check()
    }

    override fun postAml(
        seq: Int,
        purpose: String,
        job: String,
        funding: String,
        home: String,
        extraInfo: String?,
        hasPhoto: Boolean,
        memo: String?
    ) {
        // Each required text becomes a text/plain part, empty strings included; no emptiness check
        // is made here.
        val purposePart = RequestBody.create("text/plain".toMediaTypeOrNull(), purpose)
        val jobPart = RequestBody.create("text/plain".toMediaTypeOrNull(), job)
        val fundingPart = RequestBody.create("text/plain".toMediaTypeOrNull(), funding)
        val homePart = RequestBody.create("text/plain".toMediaTypeOrNull(), home)
        // A null extraInfo or memo yields a null part, which is passed to postAml as null.
        val extraPart = if (extraInfo != null) RequestBody.create("text/plain".toMediaTypeOrNull(), extraInfo) else null
        val memoPart = if (memo != null) RequestBody.create("text/plain".toMediaTypeOrNull(), memo) else null
        var file: MultipartBody.Part? = null
        if (hasPhoto) {
            // The photo bytes come from the file at PhotoHelper.getCurrentPhotoPath, read at
            // submit time.
            val file_ = File(
                PhotoHelper.getCurrentPhotoPath()
            )
            var requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file_)

            // The upload name is the device time in pattern yyyyMMdd_HHmmss plus .jpeg, sent under
            // form field file, so two submits in the same second carry the same name.
            val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
            val filename = dateFormat.format(Date())

            file = MultipartBody.Part.createFormData("file", "$filename.jpeg", requestBody)

        }

        // Disposing first stops an earlier call's callbacks from reaching the view, so only the
        // newest subscription is tracked.
        disposable?.dispose()
        disposable = retrofitService.postAml(
            seq,
            purposePart,
            jobPart,
            fundingPart,
            homePart,
            extraPart,
            file,
            memoPart,
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ transaction ->
                Logger.debug("post aml : $transaction")
                // subscribeOn io with observeOn main lets these view calls touch widgets; success
                // hides every field error, then closes the screen.
                view.hideViolations()
                view.closeScreen()
            }, { e ->
                Logger.debug("post aml error : $e")
                view.showError(e)
            })

    }


}
