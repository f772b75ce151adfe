/*
 * Sends the entered password to the server and, once it is accepted, either opens face
 * registration or deletes the registered face. A 200 reply to the post goes to routeAfterPassword;
 * for "delete" that starts a second request, so the two calls run one after the other. Both
 * requests run on the io scheduler and deliver their results on the main thread, where the toasts,
 * the dialog and startActivity are called. Non-200 replies are parsed by showErrorToast; errors
 * thrown by the post go to ErrorHandler, while those from delete are only logged.
 */
package com.welrania.coinshot.view.profile.face.password

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.welrania.coinshot.data.Password
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.profile.face.FaceResultDialog
import com.welrania.coinshot.view.profile.face.register.guide.FaceRegisterActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class FacePasswordPresenterImpl(
    private val context: Context,
    private var view: FacePasswordView,
    private val service: RetrofitService
): FacePasswordPresenter {

    /**
     * Holds only the latest subscription: deleteFace overwrites the post's handle, and close
     * disposes whichever one is current.
     */
    private var disposable: Disposable? = null

    init {
        // Registers itself with the view as soon as it is built, so the view's presenter is set
        // before onResult can be called.
        view.onItem(this)
    }

    /**
     * Swaps in the given view and calls its onStart2; this is how the activity's setup runs on
     * each resume.
     */
    override fun onResult(view: FacePasswordView) {
        this.view = view
        view.onStart2()
    }

    override fun close() {
        this.disposable?.dispose()
    }

    override fun submitPassword(pwd: String, code: String, isProfile: Boolean) {
        // Logs a fixed mask rather than the entered password.
        Logger.debug("pwd : ****")
        val item = Password(pwd)
        disposable = service.postFacePassword("password", item)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response -> handlePasswordResponse(code, isProfile, response) }, ::handlePostError)
    }

    private fun handlePasswordResponse(code: String, isProfile: Boolean, r: retrofit2.Response<*>) {
        if (r.code() == 200) {
            Logger.debug("post face password 200 : " + r.body())
            routeAfterPassword(code, isProfile)
        } else {
            showErrorToast(context, r.errorBody()?.string()!!)
        }
    }
    private fun handlePostError(e: Throwable) {
        ErrorHandler.showErrorMessage(context, e)
    }
    // Shows the first violation message, or else the error field, of an error body
    private fun showErrorToast(context: Context, body: String) {
        val json = JSONObject(body)
        if (json.isNull("violations")) {
            Logger.debug("violation null")
            // With neither a violations nor an error field, nothing is shown.
            if (!json.isNull("error")) {
                Toast.makeText(context, json.getString("error"), Toast.LENGTH_SHORT).show()
            }
        } else {
            Logger.debug("400 error :$json")
            // For a body {"violations":[{"message":"m"}]}, element 0 is parsed again as a JSON
            // object and "m" is shown as a long toast; any later violations are not shown.
            val violation = json.getJSONArray("violations")[0]
            val violationObj = JSONObject(violation?.toString())
            val code = violationObj.getString("message")
            Logger.debug("violation : $violation, code: $code")
            Toast.makeText(context, code, Toast.LENGTH_LONG).show()
        }
    }
    private fun routeAfterPassword(code: String, isProfile: Boolean) {
        // Any code other than "register" or "delete" does nothing after a successful post.
        when (code) {
            "register" -> {
                val intent = Intent(context, FaceRegisterActivity::class.java)
                intent.putExtra("profile", isProfile)
                context.startActivity(intent)
                // Finishes the password screen after starting registration, so it is not left on
                // the back stack.
                view.close()
            }
            "delete" -> deleteFace()
        }
    }

    private fun deleteFace() {
        disposable = service.deleteFace()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(::handleDeleteResponse, ::logDeleteError)
    }

    private fun handleDeleteResponse(r: retrofit2.Response<*>) {
        if (r.code() == 200) {
            Logger.debug("delete face : $r")
            // On success the delete path only shows the result dialog; this presenter does not
            // close the view here.
            val dialog = FaceResultDialog(context, "delete")
            dialog.show()
        } else {
            Logger.debug("delete face error : $r")
            showErrorToast(context, r.errorBody()?.string()!!)
        }
    }
    private fun logDeleteError(e: Throwable) {
        Logger.debug("delete face error : $e")
    }

}
