/*
 * Posts a captured face image to the server and decides from the reply whether to capture again,
 * show a result dialog or give up. sendImage runs postFace on an IO thread and handles the reply
 * on the main thread, so every view call and dialog runs on the UI thread. A reply whose step
 * differs from final_step restarts capture. A reply at the final step opens FaceResultDialog.
 * Errors go to handleError, which shares failedAttempts with the success path and ends in
 * openFailScreen once the limit is passed. Building the presenter registers it with the view
 * through onItem, and onResult later swaps in the current view and calls its onStart2.
 */
package com.welrania.coinshot.view.profile.face.register.camera

import android.content.Context
import android.os.Vibrator
import android.widget.Toast
import com.welrania.coinshot.data.FaceInfo
import com.welrania.coinshot.data.Image
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.face.FaceResultDialog
import com.welrania.coinshot.view.profile.face.register.guide.FaceRegisterActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException

class FaceCameraPresenterImpl(private val context: Context, private var view: FaceCameraView, private val service: RetrofitService) : FaceCameraPresenter {
    /**
     * Holds only the most recent post, since each sendImage overwrites it, so dispose cancels only
     * the latest request.
     */
    private var subscription : Disposable? = null
    /**
     * Counts error replies that carry violations, and failures without an HTTP reply, and resets on
     * any successful post. Counts 0 to 4 retry the capture, so the sixth such error in a row opens
     * the fail screen.
     */
    private var failedAttempts = 0

    private val analytics = MessageLoader

    init {
        view.onItem(this)
    }

    private fun vibrate(){
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(250)
    }

    override fun onResult(view: FaceCameraView) {
        this.view = view
        view.onStart2()
    }

    override fun sendImage(image: String) {
        var faceInfo : FaceInfo? = null
        subscription = service.postFace(Image(image))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("post face : $it")
                failedAttempts = 0
                faceInfo = it

                // With step 2 and final_step 3, capture restarts for another image. When the two
                // are equal, registration is finished and the dialog variant depends on
                // view.isProfile.
                if(it.step != it.final_step){
                    analytics.setMessage(context, "facelogin.register.find", view.loadingView)
                    view.startPreviewAndCapture()
                }else{
                    analytics.setMessage(context, "facelogin.register.find", view.loadingView)
                    if(view.isProfile){
                        FaceResultDialog(context, "register_profile").show()
                    }else{
                        FaceResultDialog(context, "register").show()
                    }
                }
            }, {
                Logger.debug("post face error : $it")
                handleError(context, it)
            })
    }

    override fun dispose() {
        subscription?.dispose()
    }

    fun handleError(context: Context, e: Throwable) {
        if(e is HttpException) {
            // A missing error body becomes the text "null" once toString is applied, and
            // JSONObject rejects it, so that case ends in the catch below.
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            try {
                val jsonObj = JSONObject(errorBody.toString())

                // isNull is true both when the key is absent and when it holds JSON null.
                if(jsonObj.isNull("violations")) {
                    Logger.debug("violation null")

                    // With neither violations nor error_description present, nothing is shown,
                    // capture is not restarted and the counter is unchanged.
                    if(!jsonObj.isNull("error_description")) {
                        val description = jsonObj.getString("error_description")
                        analytics.showToast(context, description)
                    }
                }else {
                    val array = jsonObj.getJSONArray("violations")
                    // Only the first violation's message is used. An empty array makes get(0)
                    // throw, which also lands in the catch.
                    val violation = array.get(0)
                    val message = JSONObject(violation?.toString() ?: null).getString("message")

                    Logger.debug("violation : $violation, code: $message")

                    if (failedAttempts < 5) {
                        Logger.debug("error count : $failedAttempts")
                        // The server's message is set as loading text before capture restarts, so
                        // the user sees why the last image was rejected.
                        view.setLoadingText(message)
                        view.startPreviewAndCapture()
                        vibrate()
                        failedAttempts++
                    } else {
                        openFailScreen()
                    }
                }
            } catch (e: Exception) {
                // Any parse failure only shows the exception text. The counter is unchanged and
                // capture is not restarted.
                Toast.makeText(context, "$e", Toast.LENGTH_LONG).show()
            }
        } else{
            // Other error types are logged and shown. Capture restarts, within the same limit as
            // violation replies.
            Logger.debug("e : $e")
            Toast.makeText(context, "$e", Toast.LENGTH_LONG).show()
            if (failedAttempts < 5) {
                view.startPreviewAndCapture()
                failedAttempts++
            } else {
                openFailScreen()
            }
        }
    }

    private fun openFailScreen() {
        // The camera and guide screens are closed through their static instances, so neither is
        // left behind the fail screen. The safe calls skip a screen that is already gone.
        ActivityNavigator.startPage(context, FaceCameraFailActivity::class.java)
        FaceCameraActivity.instance?.finish()
        FaceRegisterActivity.getInstance()?.finish()
    }
}
