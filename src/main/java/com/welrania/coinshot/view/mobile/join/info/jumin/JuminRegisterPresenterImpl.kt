/*
 * Runs the network side of the jumin ID-card step for a JuminRegisterView, using RetrofitService
 * calls whose results are observed on the main thread. getMvnoSignup reads the signup record and
 * hands its stored front filename to the view. registerIdCard sends the ID number, then either
 * moves straight to the next step or first uploads the picked front image through
 * uploadFrontPicture. The loading dialog that registerIdCard opens stays up during that upload and
 * is closed by whichever handler ends the chain. All requests share one disposable field, so
 * dispose() cancels only the subscription started last.
 */
package com.welrania.coinshot.view.mobile.join.info.jumin

import android.app.Activity

import com.welrania.coinshot.data.MvnoId
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class JuminRegisterPresenterImpl (
    activity: Activity,
    view: JuminRegisterView,
    service: RetrofitService
) : JuminRegisterPresenter {

    private val activity = activity
    private val service = service

    /**
     * Replaced in onResult so that callbacks reach the view instance that resumed most recently.
     */
    private var view : JuminRegisterView = view
    private var disposable : Disposable? = null

    init {
        // Hands this presenter to the view during construction, before any request can run.
        view.onItem(this)
    }

    /**
     * Each call runs the view's onStart2 setup again, and the activity calls this from onResume.
     */
    override fun onResult(view: JuminRegisterView) {
        this.view = view
        this.view.onStart2()
    }

    override fun getMvnoSignup() {
        // Holds the last emitted item so that the completion handler can read it.
        var mvnoSignupRsp : MvnoSignupResponse? = null

        disposable = service.getMvnoSignup()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("get mvno : $it")
                mvnoSignupRsp = it
            }, {
                Logger.debug("get mvno error : $it")
                ErrorHandler.showErrorMessage(activity, it)
            },{
                // Runs only on completion, not after an error. If no item arrived, the view gets
                // null.
                view.showFrontImage(mvnoSignupRsp?.idcard?.front_filename)
            })
    }

    override fun registerIdCard(frontPath : String?, idNum: String, frontFilename: String?, skipFilename: Boolean) {
        val mvnoId = MvnoId(
            "jumin",
            idNum,
            frontFilename,
            null,
            null,
            null
        )

        var mvnoSignupRsp : MvnoSignupResponse? = null

        // Stays visible until an error, a direct step change, or the end of the upload in
        // uploadFrontPicture.
        LoadingDialog.showDialog(activity)

        disposable = service.putMvnoIdcard(mvnoId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("put jumin id card : $it")
                mvnoSignupRsp = it
            }, {
                Logger.debug("put jumin id card error : $it")
                ErrorHandler.showErrorMessage(activity, it)
                LoadingDialog.dismissDialog()
            },{
                // When skipFilename is set, the put must have emitted a response with a non-null
                // step; otherwise frontPath must be non-null. If either condition fails, the !!
                // throws.
                if (skipFilename) {
                    MvnoFlowHelper.openStepActivity(activity, mvnoSignupRsp!!.step!!)
                    LoadingDialog.dismissDialog()

                    activity.finish()
                } else{
                    // The loading dialog is left open here and is closed by the handlers in
                    // uploadFrontPicture.
                    uploadFrontPicture(frontPath!!)
                }
            })
    }

    private fun uploadFrontPicture(path: String) {
        val file = File(path)
        val requestFile = RequestBody.create("multipart/form-data".toMediaType(), file)
        // The part name is the current local time to the second plus .jpeg, so two uploads within
        // the same second get the same name.
        val filename = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val body = MultipartBody.Part.createFormData("file", "${filename}.jpeg", requestFile)

        disposable = service.postMvnoIdFront(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("post front picture : $it")

                // The step in the response chooses the next screen and must be non-null.
                MvnoFlowHelper.openStepActivity(activity, it.step!!)

                activity.finish()
                LoadingDialog.dismissDialog()
            },{
                Logger.debug("upload picture error : $it")
                ErrorHandler.showErrorMessage(activity, it)
                LoadingDialog.dismissDialog()
            })
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
