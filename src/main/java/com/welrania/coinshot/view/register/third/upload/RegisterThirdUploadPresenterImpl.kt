/*
 * Carries out the selfie step for the upload screen. It puts the photo dialog behind the camera
 * permission and sends the photo file as multipart form data. Network calls run on the io
 * scheduler and report on the main thread, where they drive the loading dialog and navigation to
 * RegisterCompleteActivity. onlyCamera is shared state: fetchSignupStep2 writes it when its stream
 * completes, and requestCameraPermission reads it once permission is granted. A dialog opened
 * before that fetch finishes therefore sees the false default.
 */
package com.welrania.coinshot.view.register.third.upload

import android.Manifest
import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.welrania.coinshot.dialog.ThirdUploadDialog
import com.welrania.coinshot.data.SignupStep2
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.register.third.RegisterCompleteActivity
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

class RegisterThirdUploadPresenterImpl(
    private val context: Context,
    private var view: RegisterThirdUploadView,
    private val retrofitService: RetrofitService
) :
    RegisterThirdUploadPresenter {

    /**
     * Holds the latest of the three subscriptions; each call replaces the reference to the
     * previous one.
     */
    private var uploadDisposable: Disposable? = null

    // start load callback
    init {
        // Registers with the view as soon as the presenter is built.
        view.onItem(this)
    }

    override fun uploadRecheckSelfie() {
        // Both uploads read the file at PhotoHelper's current photo path, the same path the camera
        // result is decoded from.
        val file = File(PhotoHelper.getCurrentPhotoPath())
        val body: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        // The part is named "file", and its file name is the local time in yyyyMMdd_HHmmss form
        // plus ".jpeg". Two uploads in the same second therefore share a name.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val photo: MultipartBody.Part = MultipartBody.Part.createFormData("file", "$timeStamp.jpeg", body)
        LoadingDialog.showDialog(context)
        // subscribeOn moves the request to the io pool, while observeOn puts both callbacks on the
        // main thread, where the dialog and navigation run.
        uploadDisposable = retrofitService.postUserRecheckSelfie(photo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                success@{ r ->
                    Logger.debug("upload photo succeed: $r")
                    LoadingDialog.dismissDialog()
                    // Any successful response moves on here without a status check, unlike
                    // uploadSelfie.
                    ActivityNavigator.startPage(context, RegisterCompleteActivity::class.java)
                },
                error@{ e ->
                    LoadingDialog.dismissDialog()
                    Logger.debug("upload photo error : $e")
                    // Server errors are shown to the user here and in the first-time upload, which
                    // also reports a network failure.
                    ErrorHandler.showErrorMessage(context, e)
                }
            )
    }


    override fun uploadSelfie() {
        val file = File(PhotoHelper.getCurrentPhotoPath())
        val body: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val photo: MultipartBody.Part = MultipartBody.Part.createFormData("file", "$timeStamp.jpeg", body)
        LoadingDialog.showDialog(context)
        uploadDisposable = retrofitService.photoUploadSelfie(photo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                success@{ r ->
                    Logger.debug("upload photo succeed: $r")
                    LoadingDialog.dismissDialog()
                    // Only status 201 continues. Any other successful response is just logged; the
                    // loading dialog closes and the user stays on this screen.
                    if (r.code() == 201) {
                        ActivityNavigator.startPage(context, RegisterCompleteActivity::class.java)
                    } else {
                        Logger.debug("upload photo not 201 : $r")
                    }
                },
                error@{ e ->
                    LoadingDialog.dismissDialog()
                    Logger.debug("upload photo error : $e")
                    ErrorHandler.showErrorOrConnectionMessage(context, e)
                }
            )
    }

    /**
     * Re-points the presenter at the given view and starts its setup. The activity calls this from
     * every onResume.
     */
    override fun onResult(view: RegisterThirdUploadView) {
        this.view = view
        view.onStart2()
    }

    // start click callbacks

    private var onlyCamera: Boolean = false

    /**
     * Returns the flag set by fetchSignupStep2, or the false default before that fetch completes.
     */
    fun isOnlyCamera(): Boolean {
        return this.onlyCamera
    }


    override fun requestCameraPermission(activity: Activity) {

        val permissionListener: PermissionListener = object : PermissionListener {

            // The dialog receives the negation of onlyCamera. For example, it gets true while the
            // fetch is still pending or when the response had no only_camera flag.
            override fun onPermissionGranted() {
                // show Photo Options Dialog
                val photoDialog = ThirdUploadDialog(context, activity, "label.uploadFile2", !isOnlyCamera())
                photoDialog.show()
            }

            // The toast lists the names of the denied permissions.
            override fun onPermissionDenied(deniedPermissions: List<String>) {
                Toast
                    .makeText(
                        context,
                        "Permission Denied\n$deniedPermissions",
                        Toast.LENGTH_SHORT
                    )
                    .show()
            }
        }


        // Only CAMERA is requested. TedPermission reports the outcome to the listener above and,
        // on denial, shows the settings button text.
        TedPermission.with(context)
            .setPermissionListener(permissionListener)
            .setDeniedTitle("Permission denied")
            .setDeniedMessage("If you reject permission, you can not use this service\nPlease turn on permissions at [Setting] > [Permission]")
            .setGotoSettingButtonText("SETTING")
            .setPermissions(Manifest.permission.CAMERA)
            .check()
    }

    // start api calls
    override fun fetchSignupStep2() {
        // res carries the success value over to the completion callback, which sets onlyCamera
        // from it.
        var res: SignupStep2? = null
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)
        // The "/signup/step3" path is passed as an argument. languageCode must be non-null here,
        // or !! throws.
        uploadDisposable = retrofitService.getSignupStep2("/signup/step3", languageCode!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                success@{ r ->
                    res = r
                    Logger.debug("get signup step 2 : $r")
                },
                error@{ e ->
                    // error logs
                    Logger.debug("get signup step 2 error : $e")
                },
                callback@{
                    // An error skips this callback and leaves onlyCamera as it was. A missing
                    // response, triggers or only_camera yields false.
                    onlyCamera = res?.triggers?.only_camera ?: false
                }
            )
    }


}
