/*
 * Runs the ID card screen of the second signup step. It shows the user's stored ID number and
 * loads the nationality list with translated country names. It asks for camera permission before
 * opening the upload dialog, then sends the ID details and the photo. uploadIdCard posts the typed
 * fields first and starts the photo upload only after they are accepted. A 201 reply opens the
 * third signup screen, while server errors are parsed and shown as toasts and on the ID number
 * field.
 */
package com.welrania.coinshot.view.register.second.upload

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import com.welrania.coinshot.R
import com.welrania.coinshot.data.RegisterIdCard
import com.welrania.coinshot.data.SignupStep2
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.dialog.UploadDialog
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.register.third.select.RegisterThirdSelectActivity
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.HttpException
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@Suppress("DEPRECATION")
class IdCardUploadPresenter(context: Activity,private var view: RegisterSecondUploadView, private val service: RetrofitService) : RegisterSecondUploadPresenter {

    private val activity: Activity = context
    /**
     * Holds only the most recently started request; each call below replaces it, so release
     * disposes just that one.
     */
    private var subscription: Disposable? = null

    /**
     * Set from the step-2 triggers and passed negated to UploadDialog; stays false until
     * fetchCountries completes.
     */
    private var onlyCamera = false

    /**
     * Supplies translated messages and toasts; it is disposed in release together with the current
     * request.
     */
    private val navigator = MessageLoader

    /**
     * Registers this presenter with the view as soon as it is constructed.
     */
    init {
        view.onItem(this)
    }

    override fun release() {
        subscription?.let { it.dispose() }
        navigator.dispose()
    }

    /**
     * Swaps in a new view instance so later callbacks and field errors go to it.
     */
    override fun onResult(view: RegisterSecondUploadView) {
        this.view = view
        this.view.onStart2()
    }

    override fun loadSignupSettings() {
        // Skips the request entirely when no token is stored.
        if (TokenManager.getToken(activity) != "") {

            // Carries the item from the onNext handler to the completion handler, where the
            // decision is made.
            var userProfile: Ref.ObjectRef<UserProfile> =  Ref.ObjectRef()

            subscription = service.getSignupUserInfo("signup")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("get user info : $it")
                    userProfile.element = it
                }, {
                    Logger.debug("get user info error : $it")
                }, {
                    // Shows the number only for an IDCARD user whose profile contains an id with
                    // an id_number.
                    if (userProfile.element!!.user_type == "IDCARD" && userProfile.element!!.id != null && userProfile.element!!.id?.id_number != null) {
                        this.view.showMaskedIdNumber(userProfile.element!!.id!!.id_number)
                    }
                })
        }
    }

    override fun fetchCountries() {
        // The stored language code is sent with the request and must be present, or the non-null
        // assertion throws.
        val lang = PreferenceKey.LANGUAGE_CODE.getLanguageCode(activity)!!

        var step : Ref.ObjectRef<SignupStep2> = Ref.ObjectRef()

        subscription = service.getSignupStep2("/signup/step2", lang)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                step.element = it
                Logger.debug("get signup step 2 : $it")
            }, {
                Logger.debug("get signup step 2 error : $it")
            }, {
                // When triggers or only_camera is missing, onlyCamera falls back to false.
                loadCountryNames(step.element!!.nationality)

                onlyCamera = step.element?.triggers?.only_camera ?: false
            })
    }

    // Loads the translated name of every country and refreshes the view as each one completes
    @SuppressLint("CheckResult")
    private fun loadCountryNames(countries: List<SpinnerData>) {
        // Indexed like countries, so each translation lands at its country's position; unloaded
        // entries stay blank.
        val transList = Array<String>(countries.size) {""}

        for (i in 0 until countries.size) {
            // Each lookup key is "country." plus the code, for example code KR gives "country.KR".
            navigator.loadMessage(activity,"country.${countries[i].code}")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    transList[i] = it
                },{
                    Logger.debug("get transList error : $it")
                },{
                    // Each completed lookup re-renders the whole list, so N countries give N view
                    // updates, each with more names filled in.
                    this.view.showCountries(combineCountries(countries,transList))
                })
        }
    }

    /**
     * Chaining the photo upload inside onNext means a rejected ID submission goes to
     * showUploadError and no photo is sent.
     */
    override fun uploadIdCard(type: String, num:String, nation: String, bitmap: Bitmap?) {
        val item = RegisterIdCard(type,num,nation)
        subscription = service.updateIdInfo("idcard",item)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("Send id info to server : $it")
                uploadIdCardPhoto(bitmap)
            },{
                Logger.debug("Send id info to server error : $it")
                showUploadError(activity,it)
            })
    }

    /**
     * Sends the file at PhotoHelper's current photo path as a multipart part named "file".
     */
    fun uploadIdCardPhoto(bitmap: Bitmap?) {
        val file = File(PhotoHelper.getCurrentPhotoPath())
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)

        // The file name is the local time from year to second with a .jpeg suffix.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

        val body = MultipartBody.Part.createFormData("file", timeStamp + ".jpeg", requestFile)

        // The dialog stays up for the whole upload and is dismissed on both the success and error
        // paths.
        val loadingDialog = LoadingDialog(activity, R.style.DialogTransparent)
        loadingDialog.show()

        subscription = service.photoUploadIdcard(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("upload picture succeed: $it")

                // Only 201 counts as success; any other code delivered here has its error body
                // passed to ErrorHandler as violations.
                if (it.code() == 201) {
                    ActivityNavigator.startPage(activity,RegisterThirdSelectActivity::class.java)
                } else {
                    ErrorHandler.showViolationToast(activity, it.errorBody()!!.string())
                }
                loadingDialog.dismiss()
            },{
                Logger.debug("upload picture error : $it")
                ErrorHandler.showErrorMessage(activity,it)
                loadingDialog.dismiss()
            })
    }

    private fun showUploadError(context: Context,e: Throwable) {

        // Only HTTP errors carry a body to parse; a body that is not JSON is logged and nothing is
        // shown.
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            val errorJSON = try { JSONObject(errorBody.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $e"); return }

            // Without violations, error_description is shown when present; otherwise the user sees
            // no message.
            if (errorJSON.isNull("violations")) {
                Logger.debug("violation null")

                if (!errorJSON.isNull("error_description")) {
                    navigator.showMessage(context, errorJSON.getString("error_description"))
                }

            } else {
                // Only the first violation is used, even if the server returns several.
                val violation = errorJSON.getJSONArray("violations").get(0)

                val message =  JSONObject(violation?.toString()).getString("message")
                val fieldName = JSONObject(violation?.toString()).getString("field_name")

                Logger.debug("violation : $violation, code: $message")

                Toast.makeText(context, message, Toast.LENGTH_LONG).show()

                // A violation on id_number is also set as the error on the ID number field of the
                // current view.
                if (fieldName == "id_number") {
                    view.getIdNumberField().error = message
                }
            }
        } else {
            // Errors that are not HTTP errors, such as a network failure or timeout, are logged and
            // shown as a connection error.
            Logger.debug("e : $e")
            navigator.showToast(context, "message.connection.error")
        }
    }

    /**
     * Pairs each code with the translation at the same index, keeping the input order and length.
     */
    private fun combineCountries(countries: List<SpinnerData>, transList: Array<String>): List<SpinnerData> {
        val list = ArrayList<SpinnerData>()

        for (i in 0 until countries.size) {
            list.add(SpinnerData(countries[i].code,transList[i]))
        }

        return list
    }

    /**
     * Asks for the camera permission; the upload dialog opens only after it is granted, and a
     * denial shows a toast listing the denied permissions.
     */
    override fun selectPhoto(activity: Activity, type: String) {
        val permissionListener = object : PermissionListener {
            override fun onPermissionGranted() {

                // Passes both the presenter's activity and the caller's activity, plus the label
                // key and the type chosen by the caller.
                UploadDialog(this@IdCardUploadPresenter.activity, activity, "label.uploadFile", !onlyCamera, type).show()
            }


            override fun onPermissionDenied(deniedPermissions: List<String>) {

                Toast.makeText(this@IdCardUploadPresenter.activity, "Permission Denied\n$deniedPermissions", Toast.LENGTH_SHORT).show()
            }
        }

        TedPermission.with(this.activity)
            .setPermissionListener(permissionListener)
            .setDeniedTitle("Permission denied")
            .setDeniedMessage("If you reject permission, you can not use this service\nPlease turn on permissions at [Setting] > [Permission]")
            .setGotoSettingButtonText("SETTING")
            .setPermissions(Manifest.permission.CAMERA)
            .check()
    }
}
