/*
 * Uploads a signature. The bitmap is written as a PNG into the app cache, wrapped as a multipart
 * part and posted. On completion the next signup step opens and the activity finishes. A loading
 * dialog stays up from the start of submitSignature until the request errors or completes.
 * saveBitmapToCache must run before the part is built, because it sets the fileName field used as
 * the upload name.
 */
package com.welrania.coinshot.view.mobile.join.sign

import android.app.Activity
import android.graphics.Bitmap
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import io.reactivex.android.schedulers.AndroidSchedulers

class SignPresenterImpl(
        private val activity: Activity,
        private var view: SignScreen,
        private val service: RetrofitService) : SignPresenter {

    /**
     * Set by saveBitmapToCache. The pattern yyyyMMdd_HHmmss gives 15 characters, and the added
     * .png brings the name to 19.
     */
    private var fileName: String = ""

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    override fun onResult(view: SignScreen) {
        this.view = view
        this.view.onStart2()
    }

    /**
     * bitmap 데이터를 파일로 cache에 저장
     */
    private fun saveBitmapToCache(bitmap: Bitmap): File {
        //저장할 파일 생성
        val date = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date());
        fileName = date + ".png";
        val file: File = File(activity.cacheDir, fileName);
        // A second save in the same second reuses the name. createNewFile then returns false, and
        // the stream below overwrites the old file.
        file.createNewFile();

        // bitmap 준비
        val bos: ByteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 0 does not lower image quality.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos)

        // byte array
        val bitmapData: ByteArray = bos.toByteArray()

        // 파일에 기록하기
        FileOutputStream(file).run {
            write(bitmapData)
            flush()
            close()
        }
        return file
    }

    override fun submitSignature(sign: Bitmap) {
        var signupResponse: MvnoSignupResponse? = null

        // 로딩다이얼로그 표출
        LoadingDialog.showDialog(activity)

        // Runs on the calling thread, before the request is built.
        val file = saveBitmapToCache(sign)

        // File 객체를 MultipartBody.Part로 만들기
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        val body = MultipartBody.Part.createFormData("file", fileName, requestFile)

        Logger.log("file : $file")
        // 데이터 서버로 전송
        disposable = service.postMvnoSignature(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response: MvnoSignupResponse ->
                Logger.log("post signature : $response")
                signupResponse = response
            }, { error: Throwable ->
                Logger.log("post signature failed : $error")
                ErrorHandler.showErrorMessage(this.activity, error)
                LoadingDialog.dismissDialog()
            }, {
                // The dialog is dismissed here and in the error callback, the two ways the stream
                // ends.
                MvnoFlowHelper.openStepActivity(this.activity, signupResponse!!.step!!)
                LoadingDialog.dismissDialog()
                activity.finish()
            })
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
