/*
 * Drives id-card sign-up by fetching the list of id types for the view, posting the new account,
 * and then logging in with the same id number and password to get an OAuth token. Each request
 * runs on the io scheduler and reports on the main thread. The latest request is kept in
 * subscription so detach can dispose it. A loading dialog opens at sign-up and closes on every end
 * path, which after a 201 is the login's completion or error. Server rejections are parsed from
 * the JSON error body and sent to the matching form field, to a toast, or to a dialog offering
 * login or password reset.
 */
package com.welrania.coinshot.view.signup.idcard

import android.content.Context
import android.view.View
import android.widget.Toast

import com.welrania.coinshot.data.FcmToken
import com.welrania.coinshot.data.IdType
import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.data.SignUpIdCard
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.TitleCloseTwoButtonDialog
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.login.findpwd.PasswordResetSelectActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.first.RegisterFirstActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import java.net.HttpURLConnection
import java.util.LinkedHashMap

class IdCardPresenterImpl(
    private val context: Context,
    private var view: IdCardView,
    private val service: RetrofitService
) : IdCardPresenter {

    /**
     * Shows server error codes on the type label, on edit fields and in toasts, and is disposed in
     * detach.
     */
    private val errorHelper = MessageLoader

    /**
     * Holds only the most recently started request, because each new call overwrites it.
     */
    private var subscription: Disposable? = null

    /**
     * Hands this presenter to the view through its LoadCallback before any other method runs.
     */
    init {
        // View 에 Presenter 연결
        view.onItem(this@IdCardPresenterImpl)
    }

    /**
     * [ValueCallback2<IdCardView>] 함수
     * View에 IdCardPresenter <-----> IdCardView Pairing
     */
    override fun onResult(view: IdCardView) {
        // Replacing the held view is why view is a var, and later field errors, setIdTypes and the
        // dialog listener all use this one.
        this@IdCardPresenterImpl.view = view
        view.onStart2()
    }

    /**
     * id card 회원가입 API 및 OAuth token 조회
     */
    override fun signUp(
        type: String, num: String, lName: String, fName: String, mName: String?, pwd: String
    ) {
        // The dialog stays up through the sign-up request and, after a 201, through the login
        // request too; signUpWithCard decides where it is dismissed.
        LoadingDialog.showDialog(context)
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)
        // SignUpIdCard takes its arguments in a different order from this method: pwd comes third,
        // and fName comes before lName. Both lists must stay matched when either changes. mName
        // may stay null.
        val body = SignUpIdCard(type, num, pwd, fName, lName, mName, language)
        Logger.debug("middle name : $mName")
        signUpWithCard(body)
    }

    /**
     * 식별자 종류 조회
     */
    override fun loadIdTypes() {
        var responseList: List<IdType>? = null
        // The language code is required, and the !! throws before any request is made if it is
        // null.
        subscription = service.getIdcardType(PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe(
                { res: List<IdType> ->
                    Logger.debug("get Id Type : $res")
                    // The list is only stored here and handed to the view in onComplete, so
                    // setIdTypes runs once, after the stream ends, with the last list emitted.
                    responseList = res
                },
                { error: Throwable -> this.onIdTypesError(error) },
                { this.onIdTypesComplete(responseList) })
    }

    private fun onIdTypesError(e: Throwable) {
        ErrorHandler.showErrorMessage(context, e)
    }

    private fun onIdTypesComplete(responseList: List<IdType>?) {
        view.setIdTypes(responseList!!)
    }


    override fun detach() {
        subscription?.dispose()
        errorHelper.dispose()
    }

    /**
     * 신규 계정생성 이후,
     * fcm token 전송
     */
    private fun registerFcmToken() {
        val fcm = PreferenceKey.FCM_TOKEN.getString(context, "fcm")!!
        // The language code is required here too, and a null value throws before the request.
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        val token = FcmToken(fcm, language)
        subscription = service.putFcmToken(token)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ res -> Logger.debug("put fcm token : $res")
            }, { error ->
                Logger.debug("put fcm token error : $error")
                // This error is shown to the user even though sign-up and login have already
                // succeeded.
                ErrorHandler.showErrorMessage(context, error)
            })
    }

    /**
     * 식별자(Identification Card) 계정 생성
     */
    private fun signUpWithCard(body: SignUpIdCard) {
        // Set only on a 201, so the completion handler knows the login now owns the loading
        // dialog.
        var loginStarted = false
        subscription = service.signUpWithIdcard(body).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
            Schedulers.io()
        ).subscribe(
            { res ->
                if (res != null) {
                    // res is a Retrofit Response, so non-2xx codes arrive here as items, and only
                    // transport or parsing failures reach the error callback.
                    when (res.code()) {
                        HttpURLConnection.HTTP_CREATED -> {
                            // id 회원가입 성공
                            Logger.debug("id sign up code 201")
                            loginStarted = true
                            // Logs in with the id number and password just sent, taken from body
                            // rather than from the sign-up arguments.
                            loginWithIdCard(body.id_number, body.password)
                        }
                        // A 400 and every other non-201 code take the same path: dismiss the
                        // dialog, then parse the error body.
                        HttpURLConnection.HTTP_BAD_REQUEST -> {
                            // 합당성 검사 실패 >>  violation code 참조
                            LoadingDialog.dismissDialog()
                            handleErrorResponse(
                                context, res.errorBody()?.string()!!
                            )
                        }
                        else -> {
                            LoadingDialog.dismissDialog()
                            handleErrorResponse(
                                context, res.errorBody()?.string()!!
                            )
                        }
                    }
                }
            },
            { error: Throwable ->
                Logger.debug("sign up id error : $error")
                ErrorHandler.showErrorMessage(context, error)
                LoadingDialog.dismissDialog()
            }, {
                // After a 201 the login request closes the dialog when it finishes.
                if (!loginStarted) LoadingDialog.dismissDialog()
            }
        )
    }


    /**
     * 사용자 식별자 번호와 패스워드를 사용한 회원 인증
     */
    private fun loginWithIdCard(idNum: String, password: String) {
        // Filled in onNext and read in onComplete, so if the stream completes without an item,
        // onLoginComplete receives null.
        var response: OAuthResponse? = null
        subscription = service.getAccessTokenByIdcard(
            "YOUR_CLIENT_ID",
            "YOUR_CLIENT_SECRET",
            "idcard",
            "coinshot",
            idNum, password
        )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ res: OAuthResponse? -> response = res }, { error: Throwable ->
                this.onLoginError(
                    error
                )
            }) { this.onLoginComplete(response) }
    }


    private fun onLoginError(error: Throwable) {
        Logger.debug("Start Login Error : $error")
        ErrorHandler.showErrorMessage(context, error)
        LoadingDialog.dismissDialog()
    }

    private fun onLoginComplete(response: OAuthResponse?) {
        // Runs in this order: close the dialog, store the token, open RegisterFirstActivity, then
        // send the FCM token and load translations. registerFcmToken replaces subscription, so
        // detach then disposes that request rather than the login.
        LoadingDialog.dismissDialog()
        // 로그인 성공후 데이터 보관
        TokenManager.saveToken(context, response)
        ActivityNavigator.startPage(context, RegisterFirstActivity::class.java)
        registerFcmToken()
        TranslationLoader.load(context, service)
    }


    /**
     * response error message show dialog
     * link to login react page
     */
    private fun handleErrorResponse(context: Context, body: String) {
        // Expects a JSON object, and a body with neither violations nor error shows nothing.
        // isNull is true both for a missing key and for an explicit null.
        val jObjError = JSONObject(body)
        if (jObjError.isNull("violations")) {
            Logger.debug("violation null")
            if (!jObjError.isNull("error")) {
                Toast.makeText(
                    context,
                    jObjError.getString("error"), Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Logger.debug("400 error :$jObjError")
            // Only the first violation is used. For example,
            // {"violations":[{"code":"C","field_name":"password","message":"m"}]} sets code C on
            // the password input and focuses it.
            val violation = jObjError.getJSONArray("violations").get(0)
            val errorCode = JSONObject(violation.toString()).getString("code")
            val fieldValue = JSONObject(violation.toString()).getString("field_name")
            val errorMsg = JSONObject(violation.toString()).getString("message")
            Logger.debug("violation : $violation, code: $errorCode")
            // Clearing first means only the current violation's field shows an error. A field_name
            // not listed below leaves the form cleared with nothing shown.
            view.clearErrors()
            when (fieldValue) {
                "type" -> {
                    view.getTypeError().visibility = View.VISIBLE
                    errorHelper.setMessage(context, errorCode, view.getTypeError())
                    view.getTypeLabel().requestFocus()
                }
                "id_number" -> {
                    // Unlike the other fields, id_number shows the server's message text directly
                    // instead of passing a code through errorHelper.
                    view.getIdNumberInput().error = errorMsg
                    view.getIdNumberInput().requestFocus()
                }
                "password" -> {
                    errorHelper.setEditErrorMessage(context, errorCode, view.getPasswordInput())
                    view.getPasswordInput().requestFocus()
                }
                "first_name" -> {
                    errorHelper.setEditErrorMessage(context, errorCode, view.getFirstNameInput())
                    // The error text goes on the input, while focus goes to the separate error
                    // label.
                    view.getFirstNameError().requestFocus()
                }
                "last_name" -> {
                    errorHelper.setEditErrorMessage(context, errorCode, view.getLastNameInput())
                    view.getLastNameError().requestFocus()
                }
                "fcm_token" -> {
                    errorHelper.showErrorToast(context, errorCode)
                }
                "validation" ->{
                    // validation error, choose login or password reset
                    val listener = IdCardDialogListener(context, this@IdCardPresenterImpl)
                    // A validation violation marks no field and instead offers to leave sign-up,
                    // with the error code shown in the dialog.
                    TitleCloseTwoButtonDialog(context, "signup.validation.error.title", errorCode
                    , "password.reset.title", "label.login", listener)
                        .show()
                }
            }
        }
    }

    /**
     * Nested rather than inner, so it receives the presenter explicitly. Both buttons start the
     * next screen and then close the sign-up view.
     */
    class IdCardDialogListener(private val context: Context, private val presenter: IdCardPresenterImpl) :
        TitleCloseTwoButtonDialog.TwoButtonListener {
        override fun onOk() {
            // Opens the React login page with an empty parameter map.
            ReactPageState.launch(context, ReactPage.Login, LinkedHashMap())
            presenter.view.close()
        }

        override fun onCancel() {
            ActivityNavigator.goToPage(context, PasswordResetSelectActivity::class.java)
            presenter.view.close()
        }
    }

}
