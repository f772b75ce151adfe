/*
 * Shows a one-button result dialog for the face-login flows and, when OK is pressed, closes the
 * screens that flow left open. The constructor's code string chooses both the message set into the
 * content text and the cleanup that finishFlow runs, so both when blocks have to use the same
 * codes. After a registration, the cleanup also reads saved preferences to open the React Native
 * sign-up page, then clears them. Open activities are reached through their static instance
 * accessors, each of which may be null and is called null-safely.
 */
package com.welrania.coinshot.view.profile.face

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.login.face.FaceLoginActivity
import com.welrania.coinshot.view.profile.face.password.FacePasswordActivity
import com.welrania.coinshot.view.profile.face.pin.FacePinActivity
import com.welrania.coinshot.view.profile.face.register.camera.FaceCameraActivity
import com.welrania.coinshot.view.profile.face.register.guide.FaceRegisterActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

class FaceResultDialog(context: Context, private val code: String) : Dialog(context)  {
    
    private val labelTextLabeler = MessageLoader.DEFAULT
    /**
     * Key under which the face registration flag and the id type are read and cleared.
     */
    private val loginType  = "face"

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple)
        window!!.attributes.copyFrom(getWindow()!!.attributes)
        // Spans the full screen width, with the height fitted to the content.
        window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        val buttonOk = findViewById<Button>(R.id.btnOk)
        labelTextLabeler.setMessage(context,"label.ok", buttonOk)
        // A code not listed here leaves tvContent as the layout defines it. "login_not_supported"
        // and "register_not_supported" share one message, as do "register" and "register_profile".
        when(code) {
            "delete" -> {
                val messageDelete = findViewById<TextView>(R.id.tvContent)
                labelTextLabeler.setMessage(context,"facelogin.message.delete.success", messageDelete)
            }
            "register" -> {
                val messageRegister = findViewById<TextView>(R.id.tvContent)
                labelTextLabeler.setMessage(context,"facelogin.setting.register.success", messageRegister)
            }
            "profile" -> {
                val messageProfile = findViewById<TextView>(R.id.tvContent)
                labelTextLabeler.setMessage(context,"facelogin.message.notSupportSocial", messageProfile)
            }
            "register_not_supported" -> {
                val messageNotSupported = findViewById<TextView>(R.id.tvContent)
                labelTextLabeler.setMessage(context,"facelogin.message.notSupported", messageNotSupported)
            }
            "login_not_supported" -> {
                val messageNotSupported = findViewById<TextView>(R.id.tvContent)
                labelTextLabeler.setMessage(context,"facelogin.message.notSupported", messageNotSupported)
            }
            "register_profile" -> {
                val registerSuccess = findViewById<TextView>(R.id.tvContent)
                labelTextLabeler.setMessage(context, "facelogin.setting.register.success", registerSuccess)
            }

        }
        buttonOk.setOnClickListener { onOkClick(it) }
    }

    private fun onOkClick (view: View) {
        finishFlow()
    }
    /**
     * The dialog is dismissed before any screen is closed or started. "profile" and unknown codes
     * have no branch of their own and fall through to else.
     */
    private fun finishFlow (){
        dismiss()
        when (code) {
            "register" -> {
                val faceRegister = PreferenceKey.FACE_REGISTER
                // When this flag is false, no sign-up page opens and only the camera and
                // registration screens are closed.
                val isRegistered = faceRegister.getBoolean(context,loginType)
                if (isRegistered!!) {
                    val idType = PreferenceKey.FACE_IDTYPE
                    val type = idType.getString(context,loginType)
                    // A non-empty stored id type is passed to the sign-up page under "type" and
                    // then cleared; otherwise the page opens with an empty data map.
                    if (type != "") {
                        ReactPageState.launch(context = context, rn_page_name=ReactPage.SignUp, data = mapOf(Pair("type", idType.getString(context,loginType))))
                        idType.clear(context,loginType)
                    } else {
                        ReactPageState.launch(context = context, rn_page_name=ReactPage.SignUp, data = mutableMapOf())
                    }
                    // The registration flag is cleared once the sign-up page has been launched, in
                    // either branch.
                    faceRegister.clear(context, loginType)
                }
                // Closes the camera and registration guide screens if they are still alive; a null
                // instance is skipped.
                FaceCameraActivity.instance?.finish()
                FaceRegisterActivity.getInstance()?.finish()
            }
            "register_profile" -> {
                FaceCameraActivity.instance?.finish()
                FaceRegisterActivity.getInstance()?.finish()
            }
            "register_not_supported" -> {
                FaceCameraActivity.instance?.finish()
                FaceRegisterActivity.getInstance()?.finish()
            }
            "login_not_supported" -> {
                val loginMethod = PreferenceKey.LOGIN_METHOD
                // Stores "password" through LOGIN_METHOD's putString under "id" before the face
                // login screen is closed.
                loginMethod.putString(context, "id", "password")
                FaceLoginActivity.getInstance()?.finish()
            }
            "delete" -> {
                // After a delete, both the PIN and the password entry screens are closed,
                // whichever of them was used.
                FacePinActivity.instance?.finish()
                FacePasswordActivity.instance?.finish()
            }
            else -> {
                dismiss()
            }
        }
    }
}
