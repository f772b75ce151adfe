/*
 * Runs the six-digit PIN step that comes before a face register or face delete action. Each digit
 * typed is stored in password and lights one of six indicator slots. When the sixth digit arrives,
 * the PIN is posted. On success, the view's code picks the next step: open the register screen, or
 * request deletion. Any failure clears the entry. The view reference can be replaced through
 * onResult, and every slot lookup reads from the current view. disposable keeps only the most
 * recent request, which close disposes.
 */
package com.welrania.coinshot.view.profile.face.pin

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Password
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.profile.face.FaceResultDialog
import com.welrania.coinshot.view.profile.face.register.guide.FaceRegisterActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class FacePinPresenter2(
    private val context: Context,
    view: FacePinView,
    private val service: RetrofitService
) : FacePinPresenter {
    /**
     * Overwritten by each postPassword or requestDeleteFace call, so close only disposes whichever
     * request was started last.
     */
    private var disposable: Disposable? = null
    private var password = ""
    /**
     * Next slot to fill, 0 to 6; it moves in step with password.length during input and deletion.
     */
    private var digitIndex = 0
    private var view: FacePinView

    init {
        this.view = view
        // Hands this presenter to the view before any input arrives.
        view.onItem(this)
    }

    private fun onPostPasswordError(t: Throwable) {
        LoadingDialog.dismissDialog()
        Logger.debug("post password error : " + t)
        t.localizedMessage?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
        // Clears the digits so the user can type the PIN again.
        cancel()
    }

    private fun onPostPasswordResponse(r: retrofit2.Response<*>) {
        LoadingDialog.dismissDialog()
        // Only an exact 200 counts as success; any other code is treated as a failure and its
        // error body is parsed as JSON.
        if (r.code() == HTTP_OK) {
            Logger.debug("post password success : " + r.body())
            navigateAfterPassword()
        } else {
            Logger.debug("post password error : " + r.toString())
            handleErrorResponse(context, r.errorBody()!!.string())
            // Runs after handleErrorResponse, so the digits are cleared even when that call leaves
            // the view open for another attempt.
            cancel()
        }
    }

    private fun navigateAfterPassword() {
        val code = view.getCode()
        // Any code other than "register" or "delete" does nothing after a successful post.
        if (code == "register") {
            val i = Intent(context, FaceRegisterActivity::class.java)
            i.putExtra("profile", view.isProfile())
            context.startActivity(i)
            view.close()
        } else if (code == "delete") {
            requestDeleteFace()
        }
    }

    private fun requestDeleteFace() {
        disposable = service.deleteFace()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onDeleteFaceResponse, this::logDeleteFaceError)
    }
    private fun logDeleteFaceError(e: Throwable) {
        Logger.debug("delete face error : " + e)
    }
    private fun onDeleteFaceResponse(r: retrofit2.Response<*>) {
        if (r.code() == HTTP_OK) {
            Logger.debug("delete face : " + r)
            FaceResultDialog(context, "delete").show()
        } else {
            Logger.debug("delete face error : " + r)
            // Unlike the password path, a failed delete does not clear the entered digits.
            handleErrorResponse(context, r.errorBody()!!.string())
        }
    }

    private fun handleErrorResponse(context: Context, error: String) {
        val jsonObject = JSONObject(error)
        // A body without "violations" shows only its "error" text, if there is one, and never
        // closes the view.
        if (jsonObject.isNull("violations") == true) {
            Logger.debug("violation null")
            if (jsonObject.isNull("error") == false) {
                Toast.makeText(context, jsonObject.getString("error"), Toast.LENGTH_SHORT).show()
            }
        } else {
            Logger.debug("400 error :" + jsonObject.toString())
            val violationsArray = jsonObject.getJSONArray("violations")
            val violations1 = violationsArray[0]
            val violation = JSONObject(violations1.toString()).getString("message")
            val code = JSONObject(violations1.toString()).getString("code")
            Logger.debug("violation : " + violations1 + ", code: " + code)
            Toast.makeText(context, violation, Toast.LENGTH_LONG).show()
            // A failed-attempt code keeps the screen open so the caller's cancel() lets the user
            // retry; any other violation closes the view.
            if (code == "login.message.attemptFailed") {
                // NO CLOSE
            } else {
                view.close()
            }
        }
    }

    private fun postPassword() {
        val model: Password = Password(password)
        LoadingDialog.showDialog(context)
        disposable = service.postFacePassword("password", model)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onPostPasswordResponse, this::onPostPasswordError)
    }

    /**
     * Index i matches digitIndex, and the views are read from the current view each call, so a
     * view swapped in by onResult takes effect.
     */
    private fun getLayouts(): Array<RelativeLayout?> {
        return arrayOf<RelativeLayout?>(
            view.getPwdUnder1Layout(),
            view.getPwdUnder2Layout(),
            view.getPwdUnder3Layout(),
            view.getPwdUnder4Layout(),
            view.getPwdUnder5Layout(),
            view.getPwdUnder6Layout()
        )
    }
    private fun getDigitViews(): Array<TextView?> {
        return arrayOf<TextView?>(
            view.getPwd1View(),
            view.getPwd2View(),
            view.getPwd3View(),
            view.getPwd4View(),
            view.getPwd5View(),
            view.getPwd6View()
        )
    }

    override fun close() {
        disposable?.dispose()
    }

    override fun inputDigit(number: String) {
        var views = getDigitViews()
        var layouts = getLayouts()
        // Extra digits beyond six are not appended. After the sixth, digitIndex is 6, so the loop
        // below matches no slot and nothing changes until cancel.
        if (password.length < 6) {
            password += number
            Logger.debug("Number length : " + password.length)
        }
        for (i in 0 until 6) {
            if (digitIndex == i) {
                views[i]?.visibility = View.VISIBLE
                layouts[i]?.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorPrimary
                    )
                )
                Logger.debug("Index :  " + digitIndex)
                // For example, after five digits digitIndex is 5. The sixth digit lights slot 5,
                // raises the index to 6, and posts the PIN.
                digitIndex++
                if (digitIndex > 5) {
                    postPassword()
                }
                break
            }
        }
    }

    override fun deleteDigit() {
        val views = getDigitViews()
        val layouts = getLayouts()
        if (password.length > 0) {
            password = password.substring(0, password.length - 1)
        }
        if (digitIndex > 0) {
            // Decrementing first makes digitIndex point at the last filled slot, which is then
            // cleared. With nothing entered, the slots stay untouched.
            digitIndex--
            views[digitIndex]?.visibility = View.INVISIBLE
            layouts[digitIndex]?.setBackgroundColor(ContextCompat.getColor(context, R.color.greyDF))
        }
        Logger.debug("Number length : " + password.length)
        Logger.debug("Index : " + digitIndex)
    }

    override fun onResult(view:FacePinView) {
        this.view = view
        // Asks the new view to finish its own setup.
        view.onStart2()
    }

    override fun cancel() {
        // Resets both counters and all six slots to their empty grey state.
        digitIndex = 0
        password = ""
        var views = getDigitViews()
        var layouts = getLayouts()
        for (i in 0 until 6) {
            views[i]?.visibility = View.INVISIBLE
            layouts[i]?.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.greyDF
                )
            )
        }
    }

    companion object {
        private val HTTP_OK = 200
    }
}
