/*
 * Does the network work for passport registration with RxJava, subscribing on the IO scheduler and
 * delivering results on the main thread. Every call stores its subscription in the single
 * disposable field, so dispose cancels only the most recent request. Results reach the view
 * through showFrontImage and showSignupInfo. submitIdCard sends the ID data with a PUT and then,
 * unless the image is skipped, uploads the photo as multipart. Whichever call finishes last opens
 * the next step and finishes the activity.
 */
package com.welrania.coinshot.view.mobile.join.info.passport

import android.app.Activity
import com.welrania.coinshot.data.MvnoId
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MobileJoinPassportRegisterPresenterImpl(
    private val context: Activity,
    private var view: MobileJoinPassportRegisterView,
    private val service: RetrofitService
) : MobileJoinPassportRegisterPresenter {

    private var disposable: Disposable? = null

    init {
        // Registers itself with the view as soon as it is built.
        view.onItem(this)
    }

    /**
     * Swaps in the given view and restarts its setup through onStart2.
     */
    override fun onResult(view: MobileJoinPassportRegisterView) {
        this.view = view
        this.view.onStart2()
    }

    /**
     * 신분증 앞면 이미지 url 가져오기.
     */
    override fun loadFrontImage() {
        // The item is kept in onNext and used in onComplete. If the stream completes without an
        // item, showFrontImage receives null.
        var mvnoResponse: MvnoSignupResponse? = null
        disposable = service.getMvnoSignup()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Logger.debug("get mvno : $response")
                mvnoResponse = response
            }, { error ->
                Logger.debug("get mvno error : $error")
                ErrorHandler.showErrorMessage(context, error)
            }, {
                var idCardUrl: String? = null
                mvnoResponse?.idcard?.let { idcard ->
                    idCardUrl = idcard.front_filename
                }
                view.showFrontImage(idCardUrl)
            })
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun fetchSignupInfo() {
        var mvnoResponse: MvnoSignupResponse? = null
        disposable = service.getMvnoSignup()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Logger.debug("get mvno : $response")
                mvnoResponse = response
            }, { error ->
                Logger.debug("get mvno error : $error")
                ErrorHandler.showErrorMessage(context, error)
            }, {
                // Throws if the stream completes without emitting a response.
                view.showSignupInfo(mvnoResponse!!)
            })
    }

    override fun submitIdCard(frontImage: String?, numberText: String, addressText: String?, birthText: String, isSkipped: Boolean) {
        // 서버로 보내일 정보 입력
        val mvnoId = MvnoId("passport", numberText, addressText, null, birthText, null)

        // 아이디 카드 정보와 같이 서버에 업로드
        var mvnoResponse: MvnoSignupResponse? = null
        // The dialog stays up until an error occurs or until navigation to the next step.
        LoadingDialog.showDialog(context)
        disposable = service.putMvnoIdcard(mvnoId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Logger.debug("put alien id card : $response")
                mvnoResponse = response
            }, { error ->
                Logger.debug("put alien id card error : $error")
                ErrorHandler.showErrorMessage(context, error)
                LoadingDialog.dismissDialog()
            }, {
                // When the image is skipped, the next step comes from the PUT response. Otherwise
                // the dialog stays open and the upload's response chooses the step.
                if (isSkipped) {
                    val nextLink = mvnoResponse!!.step!!
                    MvnoFlowHelper.openStepActivity(context, nextLink)
                    LoadingDialog.dismissDialog()

                    context.finish()
                } else
                    uploadFrontImage(frontImage!!)
            })
    }

    /**
     * 파일 데이터 multipart로 전환 후 서버에 업로드
     */
    private fun uploadFrontImage(frontFilePath: String) {
        // The file is sent as part "file" with a name built as yyyyMMdd_HHmmss plus ".jpeg". The
        // media type is multipart/form-data whatever the image format.
        val reqFile = File(frontFilePath)
        val requestBody = reqFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        val data = MultipartBody.Part.createFormData(
            "file",
            SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".jpeg",
            requestBody
        )

        disposable = service.postMvnoIdFront(data)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Logger.debug("post front picture : $response")

                // Throws if the response has no step.
                val nextLink = response.step!!
                MvnoFlowHelper.openStepActivity(context, nextLink)

                LoadingDialog.dismissDialog()

                context.finish()
            }, { error ->
                Logger.debug("upload picture error : $error")
                ErrorHandler.showErrorMessage(context, error)
                LoadingDialog.dismissDialog()
            })
    }
}
