/*
 * Submits delivery details for signup and optionally uploads a photo, then moves to the next
 * signup step. updateDelivery shows a loading dialog and PUTs receiver, phone and address. When
 * that completes, it either chains uploadPicture with the file path or dismisses the dialog and
 * opens the step from the response. Both calls do network work on the io scheduler and handle
 * results on the main thread. Any error shows a message and dismisses the dialog.
 */
package com.welrania.coinshot.view.mobile.join.pickup.delivery

import android.Manifest
import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.welrania.coinshot.data.MvnoDelivery
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.MobileUploadDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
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

class MobileJoinDeliveryPresenterImpl(private val context: Context,
                                      private var view: MobileJoinDeliveryView,
                                      private val service: RetrofitService) : MobileJoinDeliveryPresenter {

    /**
     * Holds only the latest subscription. The upload replaces the update subscription once the
     * update completes.
     */
    private var disposable: Disposable? = null

    init {
        // Registers itself with the view as soon as it is built.
        view.onItem(this)
    }

    /**
     * The part is named "file", and its filename is the current time in yyyyMMdd_HHmmss form plus
     * ".jpeg". It relies on the loading dialog that updateDelivery has already shown.
     */
    private fun uploadPicture(filePath: String) {
        var response: MvnoSignupResponse? = null
        var file = File(filePath)
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        val fileName = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val body = MultipartBody.Part.createFormData("file", "$fileName.jpeg", requestFile)

        disposable = service.postMvnoDeliveryPicture(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ e -> // onNext
            Logger.log("post delivery picture : $e")
                response = e
            },
            { throwable ->  // onError
                Logger.log("post delivery picture error : $throwable")
                ErrorHandler.showErrorMessage(context, throwable)
                LoadingDialog.dismissDialog()
            },
            { // onComplete
                LoadingDialog.dismissDialog()
                // The step comes from the last value delivered to onNext.
                MvnoFlowHelper.openStepActivity(context, response!!.step!!)
            })
    }

    override fun updateDelivery(fileName: String?, receiver: String, phone: String, address: String?) {
        var response: MvnoSignupResponse? = null
        LoadingDialog.showDialog(context)
        val update = MvnoDelivery(receiver, phone, address)

        disposable = service.putMvnoDelivery(update)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ e -> // onNext
                Logger.log("put delivery : $e")
                response = e
            },
            { throwable ->  // onError
                Logger.log("put delivery error : $throwable")
                ErrorHandler.showErrorMessage(context, throwable)
                LoadingDialog.dismissDialog()
            },
            { // onComplete
                // With a file, the dialog stays open and uploadPicture dismisses it later.
                if (fileName != null) {
                    uploadPicture(fileName)
                } else {
                    LoadingDialog.dismissDialog()
                    MvnoFlowHelper.openStepActivity(context, response!!.step!!)
                }
            })
    }

    /**
     * Called from the view's onResume. It stores the current view and tells it to set itself up.
     */
    override fun onResult(view: MobileJoinDeliveryView) {
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun requestFilePermission(activity: Activity) {
        val permissionListener = object : PermissionListener {

            override fun onPermissionGranted() {
                Logger.log("permission granted")
                // The dialog gets both the context and the activity.
                MobileUploadDialog(context, activity, "label.uploadFile").show()
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                // The toast lists each denied permission.
                Toast.makeText(context, "Permission Denied\n$deniedPermissions",
                    Toast.LENGTH_SHORT).show()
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
}
