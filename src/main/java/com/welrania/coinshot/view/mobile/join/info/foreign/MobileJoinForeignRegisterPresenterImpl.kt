/*
 * Sends foreign ID card data to the server as a chain of calls, each subscribed on the io
 * scheduler and observed on the main thread. submitIdInfo sends the ID record with putMvnoIdcard;
 * when that completes, it uploads the front photo and then the back photo, or only the back photo
 * on resubmit. The back response's step then opens the next screen through MvnoFlowHelper.
 * submitAdditionalInfo follows the same chain on the additional endpoints and ends with a
 * completion message. The loading dialog is shown at the start, and it is dismissed on any error
 * or at the end of the chain. disposable holds the step in flight so cancelRequests can stop it.
 */
package com.welrania.coinshot.view.mobile.join.info.foreign

import android.app.Activity

import com.welrania.coinshot.data.MvnoId
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.view.mobile.invite.MobileInviteMainActivity

import io.reactivex.disposables.Disposable
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MobileJoinForeignRegisterPresenterImpl(
    private val context: Activity,
    private var view: MobileJoinForeignRegisterView,
    private val service: RetrofitService
) : MobileJoinForeignRegisterPresenter {
    /**
     * Holds only the latest subscription: each chained step overwrites it, so cancelRequests
     * disposes whichever step is currently running.
     */
    private var disposable: Disposable? = null
    private val textResolver = MessageLoader

    init {
        // Registering at construction means the view's presenter field is set as soon as this
        // object exists.
        view.onItem(this)
    }

    /**
     * Does nothing if no request was started; disposing stops the remaining callbacks, so no
     * further upload in the chain starts.
     */
    override fun cancelRequests() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    override fun submitIdInfo(frontBitmap: String?, backBitmap: String, idNum: String, part1: String?, part2: String?, part3: String?, isPhotoResubmit: Boolean) {
        // The record carries type "alien", the number and part1, with every other field null; the
        // activity passes null for part1 as well.
        val id = MvnoId("alien", idNum, part1, null, null, null)
        Logger.d("putInfo body : $id")
        var userResponse: MvnoSignupResponse? = null
        LoadingDialog.showDialog(context)
        // The next step starts in the completion callback, not in the per-item callback, so
        // uploads begin only after the stream completes. An error ends the chain after showing the
        // message and dismissing the loading dialog.
        disposable = service.putMvnoIdcard(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { user ->
                    Logger.d("put alien id card : $user")
                    userResponse = user
                },
                { throwable ->
                    Logger.d("put alien id card error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                    LoadingDialog.dismissDialog()
                },
                {
                    // On resubmit only the back photo is sent. Otherwise the front path must be
                    // non-null or !! throws; the activity supplies it on that branch.
                    if (isPhotoResubmit)
                        uploadIdBackImage(backBitmap)
                    else
                        uploadIdFrontImage(frontBitmap!!, backBitmap)
                }
            )
    }

    /**
     * Called from the activity's onResume: it replaces the stored view with the current one and
     * runs its onStart2.
     */
    override fun onResult(view: MobileJoinForeignRegisterView) {
        this.view = view
        view.onStart2()
    }

    /**
     * The file at the given path is sent as a multipart part named "file". Its file name is the
     * current time in the pattern yyyyMMdd_HHmmss plus ".jpeg", formatted in the device's default
     * locale and time zone.
     */
    private fun uploadIdFrontImage(frontBitmap: String, backBitmap: String) {
        val photo = File(frontBitmap)
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), photo)
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val date = simpleDateFormat.format(Date())
        val body = MultipartBody.Part.createFormData("file", "${date}.jpeg", requestFile)
        disposable = service.postMvnoIdFront(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { receivedData ->
                    Logger.d("post front picture : $receivedData")
                    // The back upload is chained only when the front upload succeeds; a failure
                    // stops here with the loading dialog dismissed.
                    uploadIdBackImage(backBitmap)
                },
                { throwable ->
                    Logger.d("upload picture error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                    LoadingDialog.dismissDialog()
                }
            )
    }

    private fun uploadIdBackImage(backBitmap: String) {
        val photo = File(backBitmap)
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), photo)
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val date = simpleDateFormat.format(Date())
        val body = MultipartBody.Part.createFormData("file", "${date}.jpeg", requestFile)
        disposable = service.postMvnoIdBack(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { receivedData ->
                    Logger.d("post back picture : $receivedData")
                    // The response's step must be non-null or !! throws. The next step's screen is
                    // opened before this activity is finished.
                    MvnoFlowHelper.openStepActivity(context, receivedData.step!!)
                    LoadingDialog.dismissDialog()
                    context.finish()
                },
                { throwable ->
                    Logger.d("upload picture error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                    LoadingDialog.dismissDialog()
                })
    }

    /**
     * Same as submitIdInfo but on the additional endpoints, and both photos are always uploaded,
     * so the front path is non-null here.
     */
    override fun submitAdditionalInfo(frontBitmap: String, backBitmap: String, idNum: String, part1: String?, part2: String?, part3: String?) {
        val id = MvnoId("alien", idNum, part1, null, null, null)
        Logger.d("put additional info body : $id")
        var userResponse: MvnoSignupResponse? = null
        LoadingDialog.showDialog(context)
        disposable = service.putMvnoAdditionalIdcard(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { user ->
                    Logger.d("put alien id card : $user")
                    userResponse = user
                },
                { throwable ->
                    Logger.d("put alien id card error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                    LoadingDialog.dismissDialog()
                },
                {
                    // Uploads the front photo first; the back upload follows only on its success.
                    uploadAdditionalFrontImage(frontBitmap, backBitmap)
                }
            )
    }

    private fun uploadAdditionalFrontImage(frontBitmap: String, backBitmap: String) {
        val photo = File(frontBitmap)
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), photo)
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val date = simpleDateFormat.format(Date())
        val body = MultipartBody.Part.createFormData("file", "${date}.jpeg", requestFile)
        disposable = service.postMvnoAdditionalIdFront(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { receivedData ->
                    Logger.d("post front picture : $receivedData")
                    uploadAdditionalBackImage(backBitmap)
                },
                { throwable ->
                    Logger.d("upload picture error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                    LoadingDialog.dismissDialog()
                }
            )
    }

    private fun uploadAdditionalBackImage(backBitmap: String) {
        val photo = File(backBitmap)
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), photo)
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val date = simpleDateFormat.format(Date())
        val body = MultipartBody.Part.createFormData("file", "${date}.jpeg", requestFile)
        disposable = service.postMvnoAdditionalIdBack(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { receivedData ->
                    Logger.d("post back picture : $receivedData")
                    // This path ends the flow itself instead of opening a step screen. The message
                    // is shown through the activity's context right after finish is called on it.
                    LoadingDialog.dismissDialog()
                    context.finish()
                    textResolver.showMessage(context, "mvno.idcard.alien.complete")
                    // isInviteFlow is asked of the view last set by onResult. getInstance() may
                    // return null, in which case nothing more is finished.
                    if (view.isInviteFlow()) {
                        MobileInviteMainActivity.getInstance()?.finish()
                    }
                },
                { throwable ->
                    Logger.d("upload picture error : $throwable")
                    ErrorHandler.showErrorMessage(context, throwable)
                    LoadingDialog.dismissDialog()
                }
            )
    }
}
