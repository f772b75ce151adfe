/*
 * Drives the first registration step: it loads country choices and translates their names for the
 * view, pre-fills the form from the signed-in user's profile, verifies a phone number by code,
 * submits the collected details, and then routes to a screen chosen by the server's signup status.
 * Every server call is an RxJava chain that subscribes on the io scheduler and delivers results on
 * the main thread, and each chain assigns its subscription to disposable, so that field holds only
 * the latest one. A submit runs the instance ID lookup, then updateUserInfo, then checkUserStatus
 * and routeByUserStatus, with the loading dialog opened at the start and closed along the routing
 * and failure paths. userEmail is shared state: onLoginClicked sets it, and onRegisterClicked
 * prefers it over the email it is passed.
 */
package com.welrania.coinshot.view.register.first

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.welrania.coinshot.data.PhoneFcm
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.UserFormat
import com.welrania.coinshot.data.UserInfo
import com.welrania.coinshot.data.UserStatus
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.third.RegisterCompleteActivity
import com.welrania.coinshot.view.register.third.select.RegisterThirdSelectActivity
import com.welrania.coinshot.view.signup.email.EmailVerifyActivity
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.HttpException
import java.util.Locale

/**
 * Presenter for the first registration form; it reads and writes the view's widgets directly and
 * sends every request through the given RetrofitService.
 */
class RegisterFirstPresenterImpl(
    private val context: Context,
    private var view: RegisterView,
    private val service: RetrofitService
) : RegisterPresenter {
    /**
     * Stays empty until onLoginClicked receives a profile with a non-empty email; once set,
     * onRegisterClicked submits it instead of the email argument.
     */
    private var userEmail : String = ""
    /**
     * Same object that onBackClicked disposes through MessageLoader.DEFAULT, so message lookups
     * made after going back use that disposed loader.
     */
    private val messageHelper = MessageLoader.DEFAULT

    /**
     * Every request method overwrites this, so only the most recent subscription can be disposed;
     * the per-item translation subscriptions in fetchTranslations are never stored here.
     */
    var disposable: Disposable? = null
        private set

    init {
        // Hands this presenter to the view as soon as it is built, before any other call can be
        // made.
        this.view.onItem(this)
    }

    /**
     * Swaps in a new view, so later callbacks and routing act on it, and then starts it.
     */
    override fun onResult(view: RegisterView) {
        this.view = view
        view.onStart2()
    }


    override fun onViewReady() {
        // Filled by onNext and read only on completion; an error ends the chain without
        // completing, so no translation is requested.
        var countries: List<SpinnerData>? = null
        // Throws if no language code is stored, before any request is sent.
        val lang = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        disposable = service.getFavCountry("/signup/step1", lang)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe ({
                favCountry -> countries = favCountry.favCountry
            }, {
                throwable -> Logger.debug("get countries error : $throwable")
            },{
                // Runs once after the list has arrived and passes the raw entries on to have their
                // names translated.
                fetchTranslations(countries!!)
            })

    }


    override fun onRegisterClicked(
        surname: String,
        firstName: String,
        middleName: String?,
        gender: String,
        birth: String,
        favCountry: String,
        phone: String?,
        email: String?,
        referralCode: String?
    ) {
        // Stays open until routeByUserStatus picks a route or a failure handler closes it.
        LoadingDialog.showDialog(context)
        // the stored FCM token is required before registering
        PreferenceKey.FCM_TOKEN.getString(context,"fcm")!!
        // The body carries the freshly fetched instance ID token, not the stored FCM token checked
        // above. Nothing below runs unless this lookup succeeds; a failed lookup closes the dialog and
        // shows the connection error.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            val token = instanceIdResult.token
            Logger.debug("device token : $token")

            val locale = Locale.getDefault()
            // Names are upper-cased with the device's default locale, so the result follows that
            // locale's casing rules; a null middle name stays null.
            val surnameValue = surname.toUpperCase(locale)

            val locale1 = Locale.getDefault()
            val firstNameValue = firstName.toUpperCase(locale1)

            val middleNameValue = middleName?.toUpperCase(Locale.getDefault())

            // A non-empty userEmail means a profile was loaded earlier, so that stored address is
            // sent. Apart from the email value, both branches build the same body and run the same
            // chain.
            if(userEmail != ""){
                val updateUserBody = UserInfo(
                    surnameValue,
                    firstNameValue,
                    middleNameValue,
                    gender,
                    birth,
                    favCountry,
                    userEmail,
                    phone,
                    referralCode,
                    true,
                    token,
                    PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
                )

                // UserInfo takes its arguments by position, so the order here must match its
                // constructor.
                Logger.debug("update user body : $updateUserBody")

                // onNext only logs; moving on happens on completion, and an error closes the
                // dialog after showing field-level feedback.
                disposable = service.updateUserInfo("signup", updateUserBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        status ->  Logger.debug("update user complete : $status")

                    }, {
                        throwable -> Logger.debug("update user error : ${throwable.message}")
                        handleUpdateError(context, throwable)
                        LoadingDialog.dismissDialog()
                    },{
                        // Status is checked only after a successful update; checkUserStatus keeps
                        // the loading dialog open until it routes.
                        checkUserStatus()
                    })

            }else{

                val updateUserBody = UserInfo(
                    surnameValue,
                    firstNameValue,
                    middleNameValue,
                    gender,
                    birth,
                    favCountry,
                    email,
                    phone,
                    referralCode,
                    true,
                    token,
                    PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
                )


                // Same body layout as the other branch, but with the email argument, which may be
                // null.
                Logger.debug("update user body : $updateUserBody")
                disposable = service.updateUserInfo("signup", updateUserBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        status ->  Logger.debug("update user complete : $status")

                    }, {
                        throwable -> Logger.debug("update user error : ${throwable.message}")
                        handleUpdateError(context, throwable)
                        LoadingDialog.dismissDialog()
                    },{
                        checkUserStatus()

                    })
            }
        }.addOnFailureListener { e ->
            Logger.debug("instance id error : $e")
            LoadingDialog.dismissDialog()
            ErrorHandler.showErrorOrConnectionMessage(context, e)
        }
    }

    /**
     * Cancels only the subscription most recently stored in disposable and then disposes the
     * shared message loader.
     */
    override fun onBackClicked() {
        if(disposable !=null) disposable!!.dispose()
        MessageLoader.DEFAULT.dispose()
    }


    override fun onLoginClicked() {
        // The profile is fetched only when a non-empty access token is stored; otherwise nothing
        // happens.
        val accessToken = TokenManager.getToken(context)
        if(accessToken != ""){
            disposable = service.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    resp ->
                    Logger.debug("get user info : $resp")
                    // Only a non-empty email is kept, so an empty address in the profile never
                    // replaces a stored one.
                    if(resp.email != null && resp.email != ""){
                        userEmail = resp.email
                    }
                    // For an IDCARD user, first_name, last_name and a non-empty middle_name are
                    // passed to the view; the birth_date block below passes them again whenever a
                    // birth date exists.
                    if(resp.user_type == "IDCARD"){
                        view.showMobileError(resp.first_name!!)
                        view.showPasswordError(resp.last_name!!)

                        if(resp.middle_name != null && resp.middle_name != ""){
                            view.showEmailError(resp.middle_name)
                        }
                    }

                    // Only a profile with a birth date fills in the remaining fields; without one,
                    // only the IDCARD handling above applies.
                    if(resp.birth_date != null){
                        view.showMobileError(resp.first_name!!)
                        view.showPasswordError(resp.last_name!!)
                        view.emailEditText.setText(resp.birth_date)

                        if(resp.middle_name != null){
                            view.showEmailError(resp.middle_name)
                        }

                        if(resp.email != null){
                            view.confirmPasswordEditText.setText(resp.email)
                        }

                        // Only the exact value "female" takes the first branch; any other gender,
                        // including null, takes the second.
                        if (resp.gender == "female") {
                            view.openCountryPicker()
                        }else{
                            view.hideKeyboard()
                        }

                        if(resp.phone != null){
                            // Keeps everything from the first space on and puts a leading zero in
                            // front, so "+82 1012345678" gives index 3, " 1012345678", and then "0
                            // 1012345678", which still contains the space.
                            val indexFirst = resp.phone.indexOf(" ")
                            val number = resp.phone.substring(indexFirst)
                            val result = "0$number"
                            view.referralEditText.setText(result)
                        }

                        if(resp.fav_country != null){
                            // The hint is looked up under the "country." key plus the stored code,
                            // and the raw code is then passed to the view as well.
                            messageHelper.setSpinnerHintMessage(context,"country.${resp.fav_country}",view.countrySpinner)
                            view.showNameError(resp.fav_country)
                        }
                    }

                }, {

                    throwable -> Logger.debug("get user info error : $throwable")
                        // Errors are only logged; nothing is shown to the user.
                        logRegisterError(throwable)

                })
        }
    }


    override fun onTermsClicked() {
        // Set by onNext and read on completion; after an error the fields are never routed.
        var userFormat: List<UserFormat>? = null

        disposable = service.getRegisterFormat("signup")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                userFormat = it
                Logger.debug("get user format : $it")

            }, {
                Logger.debug("get user format error : $it")
            }, {

                // Runs after the whole format list has arrived, so each field is handled in the
                // server's order.
                routeFormatFields(userFormat!!)

            })
    }


    override fun onCredentialsEntered(phone: String, code: String) {
        // Removes hyphens and every Unicode separator character, for example "010-1234 5678"
        // becomes "01012345678".
        val phoneValue = phone.replace("-","").replace("\\p{Z}".toRegex(), "")

        Logger.debug("phone : $phoneValue")

        // Reads the stored FCM token and throws if none is stored, so the request is never sent
        // without one.
        val token = PreferenceKey.FCM_TOKEN.getString(context,"fcm")!!
        val body = PhoneFcm(
            phoneValue,
            token,
            code
        )

        // Submits the phone number, its verification code and the token; status codes other than
        // 200 and 400 are ignored.
        disposable = service.putPhoneCode("limit", body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ resp ->
                when (resp.code()) {
                    200 -> {
                        Logger.debug("post phone code: $resp")
                        messageHelper.showMessage(context,"signup.message.phoneVerification.success")

                        view.showProgress()
                    }
                    400 -> {
                        Logger.debug("post phone code 400 error : $resp")
                        val json = resp.errorBody()?.string()
                        // The 400 body is handed to the violation toast; a missing body throws
                        // inside this callback.
                        ErrorHandler.showViolationToast(context, json!!)
                    }

                }
            }, {
                error -> Logger.debug("post phone error : $error")
            })


    }


    /**
     * Asks the server to send a verification code to the number, using the same clean-up as
     * onCredentialsEntered but with no code in the body.
     */
    override fun onCountrySelected(phone: String) {
        val phoneValue = phone.replace("-","").replace("\\p{Z}".toRegex(), "")

        val token = PreferenceKey.FCM_TOKEN.getString(context, "fcm")!!
        val body = PhoneFcm(
            phoneValue,
            token,
            null
        )
        Logger.debug("phone : $phoneValue")

        disposable = service.postUserPhone("limit", body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { resp ->
                    when (resp.code()) {
                        200 -> {
                            Logger.debug("post phone : $resp")
                            messageHelper.showMessage(context,"signup.message.phoneVerification.code.sent")
                            // Only after the server accepts the number are the code input and
                            // submit button enabled.
                            view.enableVerificationCodeInput()
                            view.enableSubmitButton()
                        }
                        400 -> {
                            Logger.debug("post phone 400 error : $resp")
                            val json = resp.errorBody()?.string()
                            ErrorHandler.showViolationToast(context, json!!)
                        }
                    }
                },
                { error ->
                    Logger.debug("post phone error : $error")
                }
            )


    }

    /**
     * Turns a failed updateUserInfo into user feedback; only HTTP errors are parsed, and anything
     * else is just logged.
     */
    private fun handleUpdateError(context : Context, throwable: Throwable) {
        if (throwable is HttpException) {
            val json = throwable.response()?.errorBody()?.string()
            Logger.debug("errorBody : $json")

            // A missing or non-JSON error body is only logged.
            val errorResponse = try { JSONObject(json.toString()) } catch (ex: org.json.JSONException) { Logger.debug("e : $throwable"); return }
            // isNull is true both for a missing key and for a JSON null, so either case takes the
            // error_description path, and that text is shown only if present.
            if (errorResponse.isNull("violations")) {
                Logger.debug("violation null")
                if (!errorResponse.isNull("error_description")) {
                    val errorDescription = errorResponse.getString("error_description")
                    messageHelper.showMessage(context, errorDescription)
                }
            }
            else {
                // Only the first violation is shown, even when the server returns several.
                val violation =
                    errorResponse.getJSONArray("violations").get(0)
                val code =
                    JSONObject(violation?.toString()).getString("code")
                val fieldName =
                    JSONObject(violation?.toString()).getString("field_name")
                val message =
                    JSONObject(violation?.toString()).getString("message")
                Logger.debug("violation : $violation, code: $code")

                val subtitleTextView = view.subtitleTextView
                val headerTextView = view.headerTextView
                val errorTextView = view.errorTextView

                // Both text views are hidden first, so only the one matching the current field is
                // shown again below.
                headerTextView.visibility = View.GONE
                errorTextView.visibility = View.GONE

                // Each field name picks the widget that shows the error text for the code; a name
                // not listed here falls through to the toast.
                when (fieldName) {
                    "last_name" -> {
                        showFieldError(view.nameEditText, code)
                    }
                    "first_name" -> {
                        showFieldError(view.addressEditText, code)
                    }
                    "middle_name" -> {
                        showFieldError(view.passwordEditText, code)
                    }
                    "email" -> {
                        showFieldError(view.confirmPasswordEditText, code)
                    }
                    "gender" -> {

                        // For gender, the error goes to the header text but focus moves to the
                        // subtitle view.
                        headerTextView.visibility = View.VISIBLE
                        messageHelper.setMessage(context, code, headerTextView )
                        subtitleTextView.requestFocus()
                    }
                    "fav_country" -> {
                        errorTextView.visibility = View.VISIBLE
                        messageHelper.setMessage(context, code, errorTextView )
                        errorTextView.requestFocus()
                    }
                    "birth_date" -> {
                        showFieldError(view.emailEditText, code)
                    }
                    "phone" -> {
                        showFieldError(view.referralEditText, code)
                    }
                    "invite_code" -> {
                        showFieldError(view.mobileEditText, code)
                    }
                    "language" -> {
                        Toast.makeText(
                            context,
                            message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    else -> {
                        Toast.makeText(
                            context,
                            message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                // Runs after the field-specific handling, so every violation also shows its
                // message as a long toast.
                Toast.makeText(
                    context,
                    message,
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            Logger.debug("e : $throwable")
        }
    }

    /**
     * Logs the error_description of an HTTP error body, or the throwable itself for non-HTTP
     * errors.
     */
    private fun logRegisterError(throwable: Throwable){
        var json: Any = throwable
        if (throwable is HttpException) {
            val errorBody = throwable.response()?.errorBody()
            val str = errorBody?.string()
            // The error_description element is logged with toString, so a string value keeps its
            // JSON quotes. A missing or non-JSON body is logged as the error itself.
            val errorResponse = try { JsonParser().parse(str).asJsonObject } catch (ex: RuntimeException) { Logger.debug("register error : $throwable"); return }
            json = errorResponse.get("error_description").toString()
        }
        Logger.debug("register error : $json")
    }

    /**
     * Captures the status in onNext and routes only on completion; an error shows a message and
     * closes the dialog without routing.
     */
    private fun checkUserStatus(){
        var userStatus : UserStatus? = null

        disposable = service.checkUserStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                resp ->
                userStatus = resp
            },{
                error ->
                Logger.debug("check user status error : $error")
                ErrorHandler.showErrorMessage(context,error)
                LoadingDialog.dismissDialog()
            },{
                Logger.debug("check user status : $userStatus")
                routeByUserStatus(userStatus!!)
            })
    }

    /**
     * Opens the React signup page and passes the ID type only for an IDCARD user whose record has
     * one; every other case gets an empty parameter map.
     */
    private fun fetchSignupUserInfo(){
        disposable = service.getSignupUserInfo("signup")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ resp ->
                Logger.debug("get signup user info : $resp")
                if(resp.user_type == "IDCARD"){
                    if(resp.id?.id_type != null){

                        ReactPageState.launch(context, ReactPage.SignUp, mutableMapOf<String, Any?>("type" to resp.id?.id_type))
                        // The dialog opened by onRegisterClicked is closed here on every outcome,
                        // including the error callback.
                        LoadingDialog.dismissDialog()
                    }else{
                        ReactPageState.launch(context, ReactPage.SignUp, mutableMapOf<String, Any?>())
                        LoadingDialog.dismissDialog()
                    }
                }else{
                    ReactPageState.launch(context, ReactPage.SignUp, mutableMapOf<String, Any?>())
                    LoadingDialog.dismissDialog()
                }

            },{
                error ->
                Logger.debug("get signup user info error : $error")
                LoadingDialog.dismissDialog()

            })

    }

    /**
     * signup_status is checked before step, so either named status routes to its screen whatever
     * the step is.
     */
    private fun routeByUserStatus(status : UserStatus){
        when(status.signup_status){
            "awaiting_identification_email" -> {
                LoadingDialog.dismissDialog()
                ActivityNavigator.startPageWith(context,EmailVerifyActivity::class.java)
            }
            "awaiting_approval" -> {
                LoadingDialog.dismissDialog()
                ActivityNavigator.startPageWith(context,RegisterCompleteActivity::class.java)
            }
            else -> when(status.step){
                0 -> {
                    LoadingDialog.dismissDialog()

                    ReactPageState.launch(context, ReactPage.Main, mutableMapOf<String, Any?>())
                }
                1 -> {
                    LoadingDialog.dismissDialog()
                    ActivityNavigator.startPageWith(context,RegisterFirstActivity::class.java)
                }
                2 -> {
                    // the loading dialog stays open until the signup user info arrives
                    fetchSignupUserInfo()
                    // Returns early so view.dismissProgress is skipped while the fetch is still
                    // running.
                    return
                }
                3 -> {
                    LoadingDialog.dismissDialog()
                    ActivityNavigator.startPageWith(context,RegisterThirdSelectActivity::class.java)

                }
                else -> return
            }
        }
        // Reached only for the two named statuses and steps 0, 1 and 3.
        view.dismissProgress()

    }

    /**
     * The per-item subscriptions are not kept, so disposing the presenter's subscription does not
     * cancel them.
     */
    @SuppressLint("CheckResult")
    private fun fetchTranslations(list : List<SpinnerData>){
        // One slot per country, in list order, so each translation lands at its source index
        // whatever order the lookups finish in.
        val items = Array(list.size){""}

        for (index in list.indices) {
            messageHelper.loadMessage(context, list[index].name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    items[index] = it

                }, {
                    Logger.debug("get transList error : $it")

                },{
                    // Each completed lookup rebuilds the spinner from the array as it stands, so
                    // slots whose lookup has not finished are still empty strings at that moment.
                    applySpinnerData(list, items)


                } )

        }
    }

    /**
     * Pairs each original country code with the translated name at the same index and gives the
     * whole list to the view.
     */
    private fun applySpinnerData(list: List<SpinnerData>, items: Array<String>){

        val spinnerData = mutableListOf<SpinnerData>()
        for (index in list.indices) {
            spinnerData.add(
                SpinnerData(
                    list[index].code,
                    items[index]
                )
            )
        }
        view.setCountries(spinnerData)
    }

    /**
     * Calls one view method per known field name, in list order; unknown names are skipped.
     */
    private fun routeFormatFields(fields : List<UserFormat>){
        for (field in fields){
            when(field.name){
                "firstName" -> {
                    view.hideSoftKeyboard()
                }
                "middleName" ->{
                    view.showSuccess()
                }
                "lastName" -> {
                    view.goToNextStep()
                }
                "favCountry" -> {
                    view.clearForm()
                }
                "gender" -> {
                    view.showSoftKeyboard()
                }
                "email" -> {
                    view.showValidationErrors()
                }
                "birthDate" -> {
                    view.disableSubmitButton()
                }
                "inviteCode" -> {
                    view.showTermsDialog()
                }
                "phone" -> {
                    view.clearErrors()
                }

            }
        }
    }


    /**
     * Shows the error text looked up for the code on the given field and then moves focus to it.
     */
    private fun showFieldError(field : EditText, code: String) {
        messageHelper.setEditErrorMessage(context,code,field)
        field.requestFocus()
    }
}
