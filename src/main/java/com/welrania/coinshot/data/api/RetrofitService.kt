/*
 * Declares the app's HTTP API as a Retrofit interface and builds the client that serves it. create
 * sets up OkHttp with an interceptor that reads the stored access token from TokenManager before
 * each request and adds it as a Bearer header. Responses pass through a lenient Gson converter and
 * an RxJava 2 call adapter. Each declared method becomes an HTTP call relative to the base URL,
 * and most return Observable or Single, so nothing is sent until the caller subscribes. Many
 * methods share one path and differ only by a type header, a path query or the body class they
 * send.
 */
package com.welrania.coinshot.data.api

import android.content.Context

import com.welrania.coinshot.data.AccessKey
import com.welrania.coinshot.data.AccountVerification
import com.welrania.coinshot.data.AccountVerificationCode
import com.welrania.coinshot.data.AutoDebit
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.AutoDebitBody
import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.BankAccountBody
import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.BranchOffline
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.CalculateBody
import com.welrania.coinshot.data.ChangeNameFormat
import com.welrania.coinshot.data.ChatList
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.CodeNameList
import com.welrania.coinshot.data.CodeNameUsedPhone
import com.welrania.coinshot.data.CoinshotTerms
import com.welrania.coinshot.data.ComplexAmount
import com.welrania.coinshot.data.Currency
import com.welrania.coinshot.data.CurrencyBody
import com.welrania.coinshot.data.DepositMethod
import com.welrania.coinshot.data.DepositResponse
import com.welrania.coinshot.data.DomesticAgree
import com.welrania.coinshot.data.DomesticFavorite
import com.welrania.coinshot.data.DomesticReceiver
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.DomesticTransactionAlias
import com.welrania.coinshot.data.DomesticTransactionBody
import com.welrania.coinshot.data.DomesticTransactionDetail
import com.welrania.coinshot.data.EditInfo
import com.welrania.coinshot.data.EditRecipientBody
import com.welrania.coinshot.data.Email
import com.welrania.coinshot.data.EmailResponse
import com.welrania.coinshot.data.Event
import com.welrania.coinshot.data.FaceInfo
import com.welrania.coinshot.data.Faq
import com.welrania.coinshot.data.FavCountry
import com.welrania.coinshot.data.FcmToken
import com.welrania.coinshot.data.FindAccountBody
import com.welrania.coinshot.data.FindAccountResponse
import com.welrania.coinshot.data.GuideImageList
import com.welrania.coinshot.data.IdType
import com.welrania.coinshot.data.Image
import com.welrania.coinshot.data.InboundHistory
import com.welrania.coinshot.data.InternationalBookmark
import com.welrania.coinshot.data.InternationalCountry
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.InternationalHistoryList
import com.welrania.coinshot.data.InternationalMethod
import com.welrania.coinshot.data.InternationalRefund
import com.welrania.coinshot.data.Invite
import com.welrania.coinshot.data.Invitees
import com.welrania.coinshot.data.Key
import com.welrania.coinshot.data.KeyboardToken
import com.welrania.coinshot.data.Language
import com.welrania.coinshot.data.LanguageBody
import com.welrania.coinshot.data.Limit
import com.welrania.coinshot.data.Local
import com.welrania.coinshot.data.MainButton
import com.welrania.coinshot.data.MobileTerms
import com.welrania.coinshot.data.MvnoAvailablePhone
import com.welrania.coinshot.data.MvnoDelivery
import com.welrania.coinshot.data.MvnoDeviceDetail
import com.welrania.coinshot.data.MvnoDeviceList
import com.welrania.coinshot.data.MvnoDeviceRequest
import com.welrania.coinshot.data.MvnoFranchise
import com.welrania.coinshot.data.MvnoFranchiseType
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoId
import com.welrania.coinshot.data.MvnoIdRequire
import com.welrania.coinshot.data.MvnoInvite
import com.welrania.coinshot.data.MvnoIssuanceBody
import com.welrania.coinshot.data.MvnoMain
import com.welrania.coinshot.data.MvnoManufature
import com.welrania.coinshot.data.MvnoMethod
import com.welrania.coinshot.data.MvnoMoveVerify
import com.welrania.coinshot.data.MvnoNewNumber
import com.welrania.coinshot.data.MvnoPay
import com.welrania.coinshot.data.MvnoPaymentType
import com.welrania.coinshot.data.MvnoPeriodic
import com.welrania.coinshot.data.MvnoPhone
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.MvnoPlanBody
import com.welrania.coinshot.data.MvnoPost
import com.welrania.coinshot.data.MvnoProfile
import com.welrania.coinshot.data.MvnoPromotion
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.MvnoUserPlan
import com.welrania.coinshot.data.MvnoUserPlanRemain
import com.welrania.coinshot.data.Name
import com.welrania.coinshot.data.Notice
import com.welrania.coinshot.data.Notification
import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.data.Password
import com.welrania.coinshot.data.PaynetCompany
import com.welrania.coinshot.data.PaynetInfo
import com.welrania.coinshot.data.PaynetRecipient
import com.welrania.coinshot.data.PaynetRecipientPost
import com.welrania.coinshot.data.Phone
import com.welrania.coinshot.data.PhoneFcm
import com.welrania.coinshot.data.Point
import com.welrania.coinshot.data.PostHmacAmount
import com.welrania.coinshot.data.Purpose
import com.welrania.coinshot.data.Qna
import com.welrania.coinshot.data.QnaAnswer
import com.welrania.coinshot.data.QnaFormat
import com.welrania.coinshot.data.QnaMore
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.RegisterIdCard
import com.welrania.coinshot.data.RegisterPhoto
import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.ResetPassword
import com.welrania.coinshot.data.Seq
import com.welrania.coinshot.data.SignUpEmail
import com.welrania.coinshot.data.SignUpIdCard
import com.welrania.coinshot.data.SignupStep2
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.Stamp
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.StorePurchase
import com.welrania.coinshot.data.SupportHotline
import com.welrania.coinshot.data.Terms
import com.welrania.coinshot.data.TotalAccount
import com.welrania.coinshot.data.TotalAccountUrl
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.TransactionCheck
import com.welrania.coinshot.data.TransactionRequest
import com.welrania.coinshot.data.TransferTime
import com.welrania.coinshot.data.Type
import com.welrania.coinshot.data.UserFormat
import com.welrania.coinshot.data.UserInfo
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.UserRecheck
import com.welrania.coinshot.data.UserStatus
import com.welrania.coinshot.data.UzBranch
import com.welrania.coinshot.data.VerifiedAccount
import com.welrania.coinshot.data.Video
import com.welrania.coinshot.data.WalletAmount
import com.welrania.coinshot.data.WalletAutoWithdraw
import com.welrania.coinshot.data.WalletCancel
import com.welrania.coinshot.data.WalletCashCalculate
import com.welrania.coinshot.data.WalletCashCalculateBody
import com.welrania.coinshot.data.WalletCashInfo
import com.welrania.coinshot.data.WalletCashPost
import com.welrania.coinshot.data.WalletCashPostBody
import com.welrania.coinshot.data.WalletCharge
import com.welrania.coinshot.data.WalletChargeInfo
import com.welrania.coinshot.data.WalletChargeResponse
import com.welrania.coinshot.data.WalletHistory
import com.welrania.coinshot.data.WalletHistoryDetail
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.WalletTransferable
import com.welrania.coinshot.data.WebViewBody
import com.welrania.coinshot.data.WebViewResponse
import com.welrania.coinshot.data.WelcomeUrl
import com.welrania.coinshot.data.WelcomeVerify
import com.welrania.coinshot.data.WelcomeVerifyResponse

import com.welrania.coinshot.util.TokenManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement

import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.http.HEAD
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit builds the implementation at runtime from these annotations. Relative paths resolve
 * against the base URL set in create, so a path here must not start with a slash, or it would drop
 * the api/v1 prefix and resolve from the host root.
 */
interface RetrofitService {
    companion object {
        /**
         * Builds a new OkHttp client, Gson instance and Retrofit proxy on every call, each with
         * its own connection pool, so callers should keep the returned service rather than calling
         * create again. The auth interceptor captures the given context and holds it for as long
         * as the returned service lives.
         */
        fun create(context: Context) : RetrofitService {
            val loggingInterceptor = HttpLoggingInterceptor()
            // request bodies carry passwords, client secrets and tokens, so nothing is logged
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

            // Timeouts and interceptors are configured inside apply, and build() fixes them.
            // Changing them later means building a new service through create.
            val builder = OkHttpClient.Builder()
                .apply {
                    // Application interceptors run in the order they are added. This logger
                    // therefore runs before the auth interceptor below and would not see the
                    // Authorization header even at a more verbose level.
                    addInterceptor(loggingInterceptor)
                    // Attaches the bearer token to every request this service makes, including the
                    // oauth/token calls themselves whenever a token is already stored.
                    addInterceptor(object : Interceptor {
                            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {

                                // The token is read on each request, not once at creation. A token
                                // saved after login or refresh is used by the very next call
                                // without rebuilding the service.
                                val token = TokenManager.getAccessToken(context)
                                // When no token is stored, the request is rebuilt unchanged and
                                // sent without an Authorization header. addHeader appends rather
                                // than replaces, so a method that declared its own Authorization
                                // header would send two.
                                val request = if (token != "") chain.request().newBuilder()
                                    .apply { addHeader("Authorization", "Bearer ${TokenManager.getAccessToken(context)}") }
                                    .build() else chain.request().newBuilder().build()
                                // proceed passes the request on to the network. Any IOException it
                                // throws reaches the subscriber as an error.
                                return chain.proceed(request)
                            }
                        }
                    )
                    // Connect and read each wait up to 30 seconds. The read timeout limits each
                    // wait for more response bytes, not the whole download, so a large streamed
                    // PDF can take longer overall.
                    connectTimeout(30L, TimeUnit.SECONDS)
                    readTimeout(30L, TimeUnit.SECONDS)
                    // Writes get only 15 seconds, which also covers the multipart photo uploads
                    // and base64 form fields below. A stall longer than that while sending a body
                    // fails the call.
                    writeTimeout(15L, TimeUnit.SECONDS)
                }
                .build()

            // Lenient parsing lets the Gson reader accept input that strict JSON rejects, such as
            // unquoted names or single-quoted strings, instead of failing the call.
            val gson = GsonBuilder().apply {
                setLenient()
            }.create()

            // RxJava2CallAdapterFactory.create() makes Observable and Single calls run
            // synchronously on the subscribing thread, so callers need subscribeOn to stay off the
            // main thread. Methods returning Call, or declared suspend, are handled by Retrofit
            // itself.
            return Retrofit.Builder()
                .client(builder)
                .baseUrl("https://service.example/api/v1/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetrofitService::class.java)
        }
    }

    // token
    @GET("user")
    fun checkUserStatus() : Observable<UserStatus>              // check user status
    /**
     * Every getAccessTokenBy method posts a form to the same oauth/token endpoint. The caller
     * supplies the client credentials and the grant_type, and the remaining fields decide which
     * login is performed. Here the email travels under the username field name.
     */
    @FormUrlEncoded @POST("oauth/token")
    fun getAccessTokenByEmail(@Field("client_id") clientId: String,
                              @Field("client_secret") clientSecret: String,
                              @Field("grant_type") grantType: String,
                              @Field("scope") scope: String,
                              @Field("username") email: String,
                              @Field("password") password: String) : Observable<OAuthResponse>                     // get access token with email
    /**
     * Signs in with an external token. provider names its source, and open_token carries the token
     * obtained from it.
     */
    @FormUrlEncoded @POST("oauth/token")
    fun getAccessTokenByFirebase(@Field("client_id") clientId: String,
                                 @Field("client_secret") clientSecret: String,
                                 @Field("grant_type") grantType: String,
                                 @Field("scope") scope: String,
                                 @Field("provider") provider: String,
                                 @Field("open_token") openToken: String) : Observable<OAuthResponse>

    /**
     * Sends open_token with no provider field. Compared with the Firebase variant, the grant_type
     * value is the only other input the caller varies.
     */
    @FormUrlEncoded @POST("oauth/token")
    fun getAccessTokenByFacebook(@Field("client_id") clientId: String,
                                 @Field("client_secret") clientSecret: String,
                                 @Field("grant_type") grantType: String,
                                 @Field("scope") scope: String,
                                 @Field("open_token") openToken: String) : Observable<OAuthResponse>
    /**
     * Logs in with an identity document number and password instead of an email.
     */
    @FormUrlEncoded @POST("oauth/token")
    fun getAccessTokenByIdcard(@Field("client_id") clientId: String,
                               @Field("client_secret") clientSecret: String,
                               @Field("grant_type") grantType: String,
                               @Field("scope") scope: String,
                               @Field("id_number") idNumber: String,
                               @Field("password") password: String) : Observable<OAuthResponse>
    @FormUrlEncoded @POST("oauth/token")
    fun getAccessTokenByIdCardReset(@Field("client_id") clientId: String,
                                     @Field("client_secret") clientSecret: String,
                                     @Field("grant_type") grantType: String,
                                     @Field("scope") scope: String,
                                     @Field("id_number") idNumber: String,
                                     @Field("birth_date") birthDate: String,
                                     @Field("last_name") lastName: String,
                                     @Field("first_name") firstName: String,
                                     @Field("middle_name") middleName: String?,
                                     @Field("language") language: String?,
                                     @Field("fcm_token") fcmToken: String,
                                     @Field("phone") phone: String?) : Observable<OAuthResponse>              // reset password
    /**
     * The face image travels as a base64 string inside a form field. That makes the body roughly a
     * third larger than the raw image, and it must still finish within the 15 second write
     * timeout. The device id is sent under username.
     */
    @FormUrlEncoded @POST("oauth/token")
    fun getAccessTokenByFace(@Field("client_id") clientId: String,
                             @Field("client_secret") clientSecret: String,
                             @Field("scope") scope: String,
                             @Field("grant_type") grantType: String,
                             @Field("username") deviecId: String,
                             @Field("image") base64: String,
                             @Field("language") language: String) : Observable<OAuthResponse>                  // get access token with face
    /**
     * Renews a session from a refresh token. The parameter named entityType fills the grant_type
     * field, so callers pass the refresh grant value there.
     */
    @FormUrlEncoded @POST("oauth/token")
    fun getAccessTokenByRefresh(@Field("client_id") clientId: String,
                                @Field("client_secret") clientSecret: String,
                                @Field("refresh_token") refreshToken: String,
                                @Field("grant_type") entityType: String) : Observable<OAuthResponse>
    /**
     * Revocation sends the access token as a query parameter. The Response<Void> wrapper gives the
     * caller the status code, and an HTTP error status arrives as a normal emission rather than
     * through onError.
     */
    @DELETE("token/revoke")
    fun deleteToken(@Query("access_token") accessToken: String) : Observable<Response<Void>>            // access token revoke

    // user
    @GET("user")
    fun getUserProfile() : Observable<UserProfile>                                                        // get my user profile
    /**
     * GET user/formats is shared with getRegisterFormat. The type header selects the format set,
     * and this variant also filters by the remittance method seq.
     */
    @GET("user/formats")
    fun getSenderInfoFormat(@Header("type") type : String, @Query("remittance_method_seq") remittance_method_seq : Int) : Observable<List<UserFormat>>                            // get sender info format
    @GET("user/formats")
    fun getRegisterFormat(@Header("type") type : String) : Observable<List<UserFormat>>                            // get register format
    @GET("support/accessKey")
    fun getAccessKey() : Observable<AccessKey>
    /**
     * GET user is reused by several methods that differ only in the type header and the class Gson
     * is asked to build. Each header value must be paired with its matching method, because an
     * object body parsed into the wrong class leaves unmatched fields null instead of failing.
     */
    @GET("user")
    fun getPinState(@Header("type") type : String) : Observable<CodeName>
    @GET("user")
    fun getAccountVerification(@Header("type") type : String) : Observable<AccountVerification>
    /**
     * Returns the verified account list from the same GET user path, which Gson fills directly
     * into the declared ArrayList.
     */
    @GET("user")
    fun getAccountVerificationList(@Header("type") type : String) : Observable<ArrayList<VerifiedAccount>>
    @GET("user")
    fun getUserLimit(@Header("type") type: String) : Observable<Limit>
    @GET("support/hotline")
    fun getSupportHotline(@Query("language") language : String?) : Observable<SupportHotline>                    // get support hotline
    /**
     * Coroutine twin of getSupportHotline. It suspends instead of returning an Observable. The
     * Response wrapper returns normally on an HTTP error status, while connection failures are
     * thrown at the call site.
     */
    @GET("support/hotline")
    suspend fun getSupportHotlineCoroutine(@Query("language") language : String) : Response<SupportHotline>                    // get support hotline
    /**
     * Fetches the message table for one language, with updateTime carrying the caller's timestamp.
     * The Response and raw JsonElement leave status checks and parsing to the caller, and the body
     * may be null on a non-2xx status.
     */
    @GET("messages/{language}")
    @Headers("Content-Type: application/json")
    fun getMessages(@Path("language") language : String, @Query("updateTime") timestamp : Long) : Observable<Response<JsonElement>>                            // get MessageList
    /**
     * support/layoutData serves many screens. The path query picks which layout block comes back,
     * and each method names the class Gson builds from it, so the path value and the method must
     * match.
     */
    @GET("support/layoutData")
    fun getSignupStep2(@Query("path") path : String, @Query("language") language : String) : Observable<SignupStep2>                            // get Signup Step2 Data
    @GET("support/layoutData")
    fun getRegisterPhoto(@Query("path") path : String, @Query("language") language : String) : Observable<RegisterPhoto>                            // get Register Photo Data
    @GET("support/layoutData")
    fun getMainButton(@Query("path") path : String, @Query("language") language : String) : Observable<MainButton>                            // get Main Button
    @GET("support/layoutData")
    fun getFavCountry(@Query("path") path : String, @Query("language") language : String) : Observable<FavCountry>                            // get FavCountry
    @GET("support/layoutData")
    fun getTerms(@Query("path") path : String, @Query("language") language : String) : Observable<Terms>                            // get Terms
    @GET("support/layoutData")
    fun getVideoData(@Query("path") path : String, @Query("language") language : String) : Observable<Video>                            // get Video
    @GET("support/layoutData")
    fun getWelcomeUrl(@Query("path") path : String, @Query("language") language : String) : Observable<WelcomeUrl>                            // get Welcome Bank Url
    /**
     * The MVNO screen layouts use the same path-plus-language lookup as the methods above, each
     * parsed into its own class.
     */
    @GET("support/layoutData")
    fun getMvnoPhoneType(@Query("path") path : String, @Query("language") language : String) : Observable<CodeNameUsedPhone>                            // get MVNO used phone type
    @GET("support/layoutData")
    fun getMvnoIdRequire(@Query("path") path : String, @Query("language") language : String) : Observable<MvnoIdRequire>                            // get MVNO id require condition
    @GET("support/layoutData")
    fun getMvnoManufacture(@Query("path") path : String, @Query("language") language : String) : Observable<MvnoManufature>                            // get MVNO manufacture button
    @GET("support/layoutData")
    fun getMvnoMainButton(@Query("path") path : String, @Query("language") language : String) : Observable<MvnoMain>                            // get MVNO main button
    @GET("support/layoutData")
    fun getMvnoTerms(@Query("path") path : String, @Query("language") language : String) : Observable<MobileTerms>                            // get MVNO terms
    @GET("support/layoutData")
    fun getMvnoFranchiseType(@Query("path") path : String, @Query("language") language : String) : Observable<MvnoFranchiseType>                            // get MVNO franchise type
    @GET("support/layoutData")
    fun getMvnoCodeNameList(@Query("path") path : String, @Query("language") language : String) : Observable<CodeNameList>                            // get MVNO code name list
    /**
     * Tutorial entries come back as SpinnerData items in the chosen language.
     */
    @GET("support/tutorials")
    fun getTutorialList(@Query("language") language : String) : Observable<List<SpinnerData>>
    @GET("support/transfer_times")
    fun getTransferTime() : Observable<List<TransferTime>>
    /**
     * Both checkAccount posts send a Password body for the account named by accountSeq and return
     * the same TransactionCheck shape. Only the trailing balance or history segment differs.
     */
    @POST("checkAccount/{accountSeq}/balance")
    fun postTransactionBalance(@Body password : Password, @Path("accountSeq") accountSeq : Long) : Observable<TransactionCheck>
    @POST("checkAccount/{accountSeq}/history")
    fun postTransactionHistory(@Body password : Password, @Path("accountSeq") accountSeq : Long) : Observable<TransactionCheck>
    /**
     * The two GETs read the current check state and the checked result; both are parsed as
     * TransactionCheck.
     */
    @GET("checkAccount")
    fun getTransactionCheck() : Observable<TransactionCheck>
    @GET("checkAccount/check")
    fun getTransactionChecked() : Observable<TransactionCheck>
    /**
     * Opens a transaction from a TransactionRequest. The later GET and PUT calls address an
     * existing transaction through its tid path segment.
     */
    @Headers("Content-Type: application/json")
    @POST("transactions")
    fun postTransactions(@Body dataId : TransactionRequest) : Observable<Transaction>
    @GET("transactions/{tid}")
    fun getTransactionInfo(@Path("tid") tid : String) : Observable<Transaction>
    /**
     * Lists the deposit methods available for one transaction as plain strings.
     */
    @GET("transactions/{tid}/methods")
    fun getTransactionMethod(@Path("tid") tid : String) : Observable<List<String>>
    /**
     * Shares the transactions/{x} template with getTransactionInfo. The type header together with
     * an Int seq turns this into the name format lookup.
     */
    @GET("transactions/{seq}")
    fun getChangeName(@Header("type") type : String, @Path("seq") seq : Int) : Observable<List<ChangeNameFormat>>
    // wallet
    @GET("user/wallet")
    fun getWalletInfo() : Observable<WalletInfo>
    /**
     * The type header chooses which wallet setting the WalletAutoWithdraw body updates, and the
     * full WalletInfo comes back.
     */
    @PUT("user/wallet")
    fun putWalletAutoCharge(@Header("type") type : String, @Body autoCharge : WalletAutoWithdraw) : Observable<WalletInfo>
    /**
     * Pages through wallet history filtered by one of the method strings that
     * getWalletHistoryMethod returns.
     */
    @GET("user/wallet/histories")
    fun getWalletHistory(@Query("page") page : Int, @Query("method") method : String) : Observable<List<WalletHistory>>
    @GET("user/wallet/histories/methods")
    fun getWalletHistoryMethod() : Observable<ArrayList<String>>
    @GET("user/wallet/histories/{seq}")
    fun getWalletHistoryDetail(@Path("seq") seq : Long) : Observable<WalletHistoryDetail>
    /**
     * Charge and refund post the same WalletCharge body to the same path. The type header is the
     * only difference between them, so callers must pass the matching value.
     */
    @POST("user/wallet/histories")
    fun postWalletCharge(@Header("type") type : String, @Body charge : WalletCharge) : Observable<WalletInfo>
    @POST("user/wallet/histories")
    fun postWalletRefund(@Header("type") type : String, @Body charge : WalletCharge) : Observable<WalletInfo>
    /**
     * Cancelling posts a WalletCancel to the cancel sub-path and reports only the status code.
     */
    @POST("user/wallet/histories/cancel")
    fun postWalletCancel(@Header("type") type : String, @Body charge : WalletCancel) : Observable<Response<Void>>
    /**
     * Despite the get prefix, this is a POST with no body. Retrofit sends an empty request body,
     * and only the type header states what is asked for.
     */
    @POST("user/wallet/histories")
    fun getWalletRefundable(@Header("type") type : String) : Observable<WalletChargeResponse>
    @GET("user/wallet/charge")
    fun getWalletChargeInfo() : Observable<WalletChargeInfo>
    /**
     * Deleting the pending charge still returns a WalletChargeInfo body, parsed the same way as
     * the GET above.
     */
    @DELETE("user/wallet/charge")
    fun deleteWalletCharge() : Observable<WalletChargeInfo>
    /**
     * The cash charge calls use Single, so each emits exactly one value or one error.
     */
    @GET("user/wallet/charge/cash")
    fun getWalletCashInfo() : Single<WalletCashInfo>
    @Headers("Content-Type: image/jpeg")
    @GET("user/wallet/charge/cash/{barcode}")
    @Streaming
    fun getWalletCashBarcode(@Path("barcode") barcode : String) : Single<ResponseBody?>
    /**
     * Unlike the other layoutData calls, this one sends no language parameter.
     */
    @GET("support/layoutData")
    fun getCashGuideImage(@Query("path") path : String) : Single<GuideImageList>
    /**
     * Cancels a barcode with a PUT to the same path used to fetch its image.
     */
    @PUT("user/wallet/charge/cash/{barcode}")
    fun putWalletCashBarcodeCancel(@Path("barcode") barcode : String) : Single<WalletCashPost>
    @POST("user/wallet/charge/cash")
    fun postWalletCash(@Body deviceInfo : WalletCashPostBody) : Single<WalletCashPost>
    /**
     * Posts an amount and gets back the computed cash charge as WalletCashCalculate.
     */
    @POST("user/wallet/charge/cash/calculate")
    fun postWalletCashCalculate(@Body amount : WalletCashCalculateBody) : Single<WalletCashCalculate>
    /**
     * PUT transactions/{tid} is shared by several methods, including the two method updates,
     * putPurpose, putCheckInternationalWallet, putComplexWalletAmount and calculateAmount. The
     * type header and the body class select which update applies.
     */
    @Headers("Content-Type: application/json")
    @PUT("transactions/{tid}")
    fun putBankAccount(@Header("type") type : String, @Path("tid") tid : String, @Body verify : BankAccountBody) : Observable<Transaction>
    @Headers("Content-Type: application/json")
    @PUT("transactions/{tid}")
    fun putTransactionMethod(@Header("type") type : String, @Path("tid") tid : String, @Body method : DepositMethod) : Observable<DepositResponse>
    /**
     * Sends the same request as putTransactionMethod, but wrapped in Response. An HTTP error
     * status then arrives as a normal emission whose errorBody the caller can read, instead of an
     * HttpException.
     */
    @Headers("Content-Type: application/json")
    @PUT("transactions/{tid}")
    fun putTransactionMethodResponse(@Header("type") type : String, @Path("tid") tid : String, @Body method : DepositMethod) : Observable<Response<DepositResponse>>
    @PUT("transactions/{tid}")
    fun putPurpose(@Header("type") type : String, @Path("tid") tid : String, @Body purpose : Purpose) : Observable<Transaction>
    /**
     * Lists linked accounts, while getTotalAccountUrl returns the address for the account web
     * view.
     */
    @GET("account")
    fun getTotalAccount() : Observable<List<TotalAccount>>
    @GET("account/webview")
    fun getTotalAccountUrl() : Observable<TotalAccountUrl>
    /**
     * Sends AML details as a multipart form. Each text value must be built as a RequestBody
     * beforehand, and the nullable parts officeAddress, file1 and memo are omitted when null.
     * file1 is an unnamed part, so its MultipartBody.Part must carry its own name and filename.
     */
    @Multipart
    @POST("transactions/{seq}/aml")
    fun postAml(@Path("seq") seq : Int, @Part("purpose") purpose : RequestBody,
                                     @Part("job") job : RequestBody,
                                     @Part("sourceOfFunding") sourceOfFunding : RequestBody,
                                     @Part("homeAddress") homeAddress : RequestBody,
                                     @Part("officeAddress") officeAddress : RequestBody?,
                                     @Part file1 : MultipartBody.Part?,
                                     @Part("memo") memo : RequestBody?) : Observable<Transaction>
    /**
     * Despite the get prefix, this posts the account code and parses the holder as
     * AccountVerification.
     */
    @POST("account/inquiry_receive")
    fun getAccountHolder(@Body accountVerificationCode : AccountVerificationCode) : Observable<AccountVerification>
    /**
     * Posts an AutoDebitBody to user/withdraw. The same body class is reused by the PUT and renew
     * calls below and by putDomesticPassword.
     */
    @POST("user/withdraw")
    fun postArsLanguage(@Body user_ars_language: AutoDebitBody) : Observable<AutoDebit>
    /**
     * Removes the auto debit password and reports only the status code.
     */
    @Headers("Content-Type: application/json")
    @DELETE("user/withdraw")
    fun deleteAutoDebitPassword() : Observable<Response<Void>>
    @PUT("user/withdraw")
    fun putAutoDebitPassword(@Body body: AutoDebitBody) : Observable<AutoDebit>
    @POST("user/withdraw/renew")
    fun postRenewAutoDebit(@Body user_ars_language: AutoDebitBody) : Observable<AutoDebit>
    @GET("user/withdraw/formats")
    fun getAutoDebitFormat() : Observable<AutoDebit>
    /**
     * getAutoDebitInfo and getAutoDebitInfoArrayList hit the same endpoint. They differ only in
     * whether Gson builds a List or an ArrayList.
     */
    @GET("user/withdraw")
    fun getAutoDebitInfo() : Observable<List<AutoDebitAccount>>
    @GET("user/withdraw")
    fun getAutoDebitInfoArrayList() : Observable<ArrayList<AutoDebitAccount>>
    /**
     * Same GET user/withdraw path, but with a type header the response is parsed as a bare
     * Boolean.
     */
    @GET("user/withdraw")
    fun getWalletPin(@Header("type") type : String) : Observable<Boolean>
    /**
     * Cancelling an account is a POST to account/cancel carrying the Bank to cancel, answered with
     * a Boolean.
     */
    @POST("account/cancel")
    fun deleteTotalAccount(@Body totalAccount : Bank) : Single<Boolean>
    /**
     * Clears the pending verification and emits the Boolean the server returns.
     */
    @DELETE("user/verification")
    fun delete1wonVerification() : Observable<Boolean>
    @DELETE("transactions/{seq}")
    fun deleteTransaction(@Path("seq") seq : Int) : Observable<DepositResponse>
    /**
     * PUT user with the type header submits a verification code and returns the resulting
     * AccountVerification.
     */
    @PUT("user")
    fun putAccountVerifyCode(@Header("type") type : String, @Body  verificationCode: AccountVerificationCode) : Observable<AccountVerification>
    @GET("remittance/countries")
    @Headers("Content-Type: application/json")
    fun getCountryList() : Observable<List<String>>
    /**
     * The plain countries call returns bare strings, while this Version 2 request returns
     * InternationalCountry objects from remittance/country. Code using one list cannot take the
     * other unchanged.
     */
    @GET("remittance/country")
    @Headers("Version: 2")
    fun getCountryListRenew() : Observable<List<InternationalCountry>>
    /**
     * Banks are scoped by both country and remittance method, each inserted as a path segment.
     */
    @GET("remittance/countries/{country}/methods/{method}/banks")
    @Headers("Content-Type: application/json")
    fun getBankList(@Path("country") country : String, @Path("method") method: String) : Observable<List<Bank>>
    /**
     * Returns the field formats a recipient must fill for the bank with this seq.
     */
    @GET("remittance/banks/{seq}/formats")
    @Headers("Content-Type: application/json")
    fun getRemittanceFormat(@Path("seq") seq : Int) : Observable<List<RemittanceFormat>>
    @GET("remittance/countries/{country}/methods")
    @Headers("Content-Type: application/json")
    fun getRemittanceMethod(@Path("country") country : String) : Observable<List<String>>
    /**
     * Version 2 of the method lookup returns InternationalMethod objects instead of plain method
     * strings.
     */
    @GET("remittance/country/{country}/methods")
    @Headers("Version: 2")
    fun getRemittanceMethodRenew(@Path("country") country : String) : Observable<List<InternationalMethod>>
    /**
     * HEAD requests return headers only, so these two checks read the answer from the status code
     * in Response<Void>. A 404 arrives as a normal emission, not an error.
     */
    @HEAD("remittance/banks/{seq}/relationship")
    fun checkHasRelation(@Path("seq") seq : Int) : Observable<Response<Void>>
    @HEAD("remittance/banks/{seq}/branches")
    fun checkHasBranch(@Path("seq") seq : Int) : Observable<Response<Void>>
    @GET("remittance/banks/{seq}/relationship")
    fun getRelationList(@Path("seq") seq : Int) : Observable<ArrayList<Bank>>
    /**
     * keyword is optional, and null omits it from the query.
     */
    @GET("remittance/banks/{seq}/branches")
    fun getBranchList(@Path("seq") seq : Int, @Query("keyword") keyword : String?) : Observable<ArrayList<BranchItem>>
    /**
     * The branch lookup narrows in steps: countries, then states for one country, then city and
     * street entries for one state.
     */
    @GET("branch/countries")
    fun getBranchCountry() : Observable<List<String>>
    @GET("branch/countries/{country}/states")
    fun getBranchState(@Path("country") country : String) : Observable<List<String>>
    @GET("branch/countries/{country}/states/{state}/city_street")
    fun getBranchCity(@Path("country") country : String, @Path("state") state : String) : Observable<List<UzBranch>>
    /**
     * Offline branch data is keyed by language in the path.
     */
    @GET("support/offline/{language}")
    fun getBranchOffline(@Path("language") language : String) : Observable<List<BranchOffline>>
    /**
     * The kupay endpoints mirror the country, company and detail lookups under their own path.
     */
    @GET("remittance/kupay/countries")
    fun getPaynetCountry() : Observable<ArrayList<CodeName>>
    @GET("remittance/kupay/countries/{country}/methods/{method}/banks")
    fun getPaynetCompany(@Path("country") country : String, @Path("method") method: String) : Observable<ArrayList<PaynetCompany>>
    @GET("remittance/kupay/{seq}")
    fun getPaynetInfo(@Path("seq") seq : Long) : Observable<PaynetInfo>
    /**
     * Recipient create and update send the full Recipient object and parse the stored copy from
     * the reply.
     */
    @Headers("Content-Type: application/json")
    @POST("recipients")
    fun postNewRecipient(@Body recipientPost : Recipient) : Observable<Recipient>
    @Headers("Content-Type: application/json")
    @PUT("recipients/{seq}")
    fun putRecipient(@Path("seq") seq : Int, @Body recipientPost : Recipient) : Observable<Recipient>
    /**
     * Deletes one recipient by seq. deleteRecipientList below removes several at once.
     */
    @Headers("Content-Type: application/json")
    @DELETE("recipients/{seq}")
    fun deleteRecipient(@Path("seq") seq : Int) : Observable<Response<Void>>
    /**
     * encoded = true sends seqs exactly as given, so the caller joins and escapes the ids itself.
     * For example, 3,7 goes out with its comma raw instead of as %2C.
     */
    @DELETE("recipients")
    fun deleteRecipientList(@Query(value = "seqs", encoded = true) seqs : String) : Observable<List<Recipient>>
    @GET("recipients/{seq}")
    @Headers("Content-Type: application/json")
    fun getRecipient(@Path("seq") seq : Int) : Observable<Recipient>
    /**
     * Pages recipients without filters. getRecipientRenew adds country and method filters and an
     * optional name.
     */
    @Headers("Content-Type: application/json")
    @GET("recipients")
    fun getRecipientInfo(@Query("page") page : Int) : Observable<List<Recipient>>
    /**
     * name is nullable and dropped from the query when null, while page, country and methodType
     * are always sent.
     */
    @Headers("Content-Type: application/json")
    @GET("recipients")
    fun getRecipientRenew(@Query("page") page : Int,
                          @Query("country") country : String,
                          @Query("methodType") methodType : String,
                          @Query("name") name : String?) : Observable<List<Recipient>>
    /**
     * Shares POST recipients with postNewRecipient, but here the body is a PaynetRecipientPost and
     * the reply is parsed as PaynetRecipient.
     */
    @POST("recipients")
    fun postPaynetRecipient(@Body paynetRecipientPost : PaynetRecipientPost) : Observable<PaynetRecipient>
    @GET("recipients/kupay")
    fun getPaynetRecipient(@Query("page") page : Int) : Observable<ArrayList<PaynetRecipient>>
    /**
     * getCurrencyInfo reads the calculator setup for a language, and postCalculate sends an amount
     * and returns the computed Calculate.
     */
    @GET("calculate")
    fun getCurrencyInfo(@Query("lang") language : String) : Observable<Currency>
    @Headers("Content-Type: application/json")
    @POST("calculate")
    fun postCalculate(@Body amount : CurrencyBody) : Observable<Calculate>
    @Multipart
    @POST("user/upload/step1")
    fun photoUploadIdcard(@Part file : MultipartBody.Part) : Observable<Response<Void>>
    @Multipart
    @POST("user/upload/step2")
    fun photoUploadSelfie(@Part file : MultipartBody.Part) : Observable<Response<Void>>
    @Multipart
    @POST("user/upload/idcard")
    fun photoUploadIdcardCheck(@Part file : MultipartBody.Part) : Observable<Response<Void>>
    /**
     * Returns notices attached to the bank with this seq.
     */
    @GET("remittance/banks/{seq}/notices")
    fun getRemittanceNotice(@Path("seq") seq : Int) : Observable<List<Notice>>
    // user
    @Multipart
    @POST("user")
    fun postResetPin(@Header("type") type: String, @Part file: MultipartBody.Part) : Observable<Boolean>
    /**
     * Several methods PUT to user with different body classes, some also with a type header, and
     * they differ in what they parse back.
     */
    @PUT("user")
    fun putFaceLoginGuide(@Header("type") type : String, @Body key: Key) : Observable<UserProfile>
    @PUT("user")
    @Headers("Content-Type: application/json")
    fun putEditInfo(@Body info: EditInfo) : Observable<UserProfile>
    /**
     * Recheck steps: phone and step2 return the current UserRecheck, the photo uploads and the
     * bare PUT return Booleans, and getUserRecheck reads the state.
     */
    @PUT("recheck/phone")
    fun putUserRecheckPhone(@Body phone: Phone) : Observable<UserRecheck>
    @PUT("recheck/step2")
    fun putUserRecheckStep2(@Body type : Type) : Observable<UserRecheck>
    @Multipart
    @POST("recheck/idcard")
    fun postUserRecheckIdcard(@Part file : MultipartBody.Part) : Observable<Boolean>
    @Multipart
    @POST("recheck/selfie")
    fun postUserRecheckSelfie(@Part file : MultipartBody.Part) : Observable<Boolean>
    @PUT("recheck")
    fun putUserRecheck() : Observable<Boolean>
    @GET("recheck")
    fun getUserRecheck() : Observable<UserRecheck>
    @PUT("user")
    @Headers("Content-Type: application/json")
    fun putUserLanguage(@Body language : LanguageBody) : Observable<UserProfile>
    /**
     * Only the status code matters for the FCM token update, so the body is discarded as Void.
     */
    @PUT("user")
    fun putFcmToken(@Body fcmToken: FcmToken) : Observable<Response<Void>>
    /**
     * PUT and POST on user/phone take the same PhoneFcm body. The HTTP method and the type header
     * distinguish them.
     */
    @PUT("user/phone")
    fun putPhoneCode(@Header("type") type : String, @Body phone: PhoneFcm) : Observable<Response<Void>>
    @POST("user/phone")
    fun postUserPhone(@Header("type") type : String, @Body phone: PhoneFcm) : Observable<Response<Void>>
    @Headers("Content-Type: application/json")
    @PUT("user")
    fun putUserInfoTerms(@Body terms : CoinshotTerms) : Observable<UserProfile>
    /**
     * Posts a location and parses the returned Local.
     */
    @POST("user/locations")
    fun postLocation(@Body Location : Local) : Observable<Local>
    /**
     * updateUserInfo and updateIdInfo both PUT user with a type header and return UserStatus. They
     * differ only in the body class sent.
     */
    @Headers("Content-Type: application/json")
    @PUT("user")
    fun updateUserInfo(@Header("type") type : String, @Body userInfo : UserInfo) : Observable<UserStatus>
    @Headers("Content-Type: application/json")
    @PUT("user")
    fun updateIdInfo(@Header("type") type : String, @Body userInfo : RegisterIdCard) : Observable<UserStatus>
    /**
     * Sign-up responses are kept as Response<JsonElement>, so the caller can branch on status and
     * read either the success JSON or the error body without a fixed model.
     */
    @Headers("Content-Type: application/json")
    @POST("signup/email")
    fun signUpWithEmail(@Body signUpInfo : SignUpEmail) : Observable<Response<JsonElement>>
    @Headers("Content-Type: application/json")
    @POST("signup/idcard")
    fun signUpWithIdcard(@Body signUpInfo : SignUpIdCard) : Observable<Response<JsonElement>>
    @GET("support/languages")
    fun getLanguage() : Observable<List<Language>>
    /**
     * Lists accepted ID card types in the given language.
     */
    @Headers("Content-Type: application/json")
    @GET("signup/idcard")
    fun getIdcardType(@Query("language") language : String) : Observable<List<IdType>>
    @Headers("Content-Type: application/json")
    @PUT("user/password")
    fun resetPassword(@Body resetPassword: ResetPassword) : Observable<Response<Void>>
    /**
     * Returns a plain Call, not an Rx type: nothing is sent until the caller runs execute or
     * enqueue, and each Call runs only once. The language goes in a lang header, not a query.
     */
    @GET("user/email/identification")
    fun sendVerifyEmail(@Header("lang") language : String) : Call<JsonElement>
    @POST("user/email/password")
    fun postEmailResetPassword(@Body email : Email) : Observable<EmailResponse>
    /**
     * Posts the search details and may return several matching accounts as a list.
     */
    @Headers("Content-Type: application/json")
    @POST("support/findAccount")
    fun postFindAccount(@Body body : FindAccountBody) : Observable<List<FindAccountResponse>>
    @GET("user")
    @Headers("Content-Type: application/json")
    fun getSignupUserInfo(@Header("type") type : String) : Observable<UserProfile>
    /**
     * Notifications are paged by the page query.
     */
    @GET("user/notifications")
    fun getNotification(@Query("page") page : Int) : Observable<List<Notification>>
    //point
    @GET("user/points")
    fun getPointList(@Query("page") page : Int) : Observable<List<Point>>
    // event
    @GET("event")
    fun getEvents(@Query("lang") lang : String, @Query("page") page : Int, @Query("size") size : Int) : Observable<List<Event>>
    /**
     * getFaceInfo and postFace share user/face, with postFace uploading an Image and returning the
     * new FaceInfo. postFacePassword posts to the same path with a type header and a Password body
     * instead.
     */
    @GET("user/face")
    fun getFaceInfo() : Observable<FaceInfo>
    @POST("user/face")
    fun postFace(@Body image : Image) : Observable<FaceInfo>
    /**
     * Face verification reports success only through the status code.
     */
    @POST("user/face/verify")
    fun postVerifyFace(@Body image : Image) : Observable<Response<Void>>
    @POST("user/face")
    fun postFacePassword(@Header("type") type : String, @Body password: Password) : Observable<Response<Void>>
    @DELETE("user/face")
    fun deleteFace() : Observable<Response<Void>>
    //domestic
    @GET("domestic/transactions")
    fun getDomesticFree(@Header("type") type : String) : Observable<Int>
    /**
     * GET domestic/transactions is shared with getDomesticFree and getDomesticReceiverList. With
     * no type header and a page query, it returns the paged history.
     */
    @GET("domestic/transactions")
    fun getDomesticHistoryList(@Query("page") page : Int) : Observable<List<DomesticTransaction>>
    @GET("domestic/transactions/{seq}")
    @Headers("Content-Type: application/json")
    fun getDomesticHistoryDetail(@Path("seq") seq : Long) : Observable<DomesticTransactionDetail>
    /**
     * Streams the PDF without buffering it. The caller must consume and close the body, and the
     * declared type allows it to be null.
     */
    @GET("domestic/transactions/{seq}/pdf")
    @Streaming
    fun getDomesticHistoryPdf(@Path("seq") seq : Long) : Single<ResponseBody?>
    /**
     * Reads receivers from the transactions path, selected by the type header and paged.
     */
    @GET("domestic/transactions")
    fun getDomesticReceiverList(@Header("type") type : String, @Query("page") page : Int) : Observable<List<DomesticReceiver>>
    @GET("domestic/favorites")
    fun getDomesticFavoriteList(@Header("type") type : String) : Observable<List<DomesticFavorite>>
    /**
     * History for kupay transfers comes from transactions/kupay but is parsed into the
     * InternationalHistoryList model.
     */
    @GET("transactions/kupay")
    fun getPaynetHistoryList(@Query("page") page : Int) : Observable<List<InternationalHistoryList>>
    /**
     * The domestic service state is read from the status code alone, and putDomesticState sends
     * agreement with a DomesticAgree body.
     */
    @GET("domestic")
    fun getDomesticState() : Observable<Response<Void>>
    @POST("domestic/transactions")
    fun postDomesticTransaction(@Body result : DomesticTransactionBody) : Observable<DomesticTransaction>
    @POST("domestic/favorites")
    fun postDomesticFavorite(@Header("type") type : String, @Body favorite: DomesticFavorite) : Observable<DomesticFavorite>
    /**
     * PUT domestic/transactions/{key} is used for password, memo and transaction updates. The body
     * class, and for the password the type header, decide which.
     */
    @GET("domestic/transactions/{key}")
    fun getDomesticInfo(@Path("key") key : String) : Observable<DomesticTransaction>
    @PUT("domestic/transactions/{key}")
    fun putDomesticPassword(@Header("type") type : String, @Path("key") key : String, @Body result : AutoDebitBody) : Observable<DomesticTransaction>
    @PUT("domestic/transactions/{key}")
    fun putDomesticMemo(@Path("key") key : String, @Body alias : DomesticTransactionAlias) : Observable<DomesticTransaction>
    @PUT("domestic")
    fun putDomesticState(@Body agree : DomesticAgree) : Observable<Response<Void>>
    @PUT("domestic/transactions/{key}")
    fun putDomesticTransaction(@Path("key") key : String, @Body result : DomesticTransactionBody) : Observable<DomesticTransaction>
    @DELETE("domestic/favorites/{seq}")
    fun deleteDomesticFavorite(@Header("type") type : String, @Path("seq") seq : Long) : Observable<Response<Void>>
    /**
     * Posts a question as multipart. files may be null or hold several parts, each added
     * separately. category is an Int, so Retrofit converts it through the Gson converter into a
     * JSON body; for example, 3 is sent as the text 3 with a JSON content type.
     */
    @Multipart
    @POST("qnas")
    fun postQuestion(@Part files : ArrayList<MultipartBody.Part>?,
                            @Part("favCountry") favCountry: RequestBody,
                            @Part("content") content: RequestBody,
                            @Part("category") category: Int) : Observable<Response<Void>>
    @POST("qnas/{seq}")
    fun postMoreQuestion(@Path("seq") seq : Int, @Body qnaMore : QnaMore) : Observable<Response<Void>>
    @GET("qnas")
    fun getQna(@Query("page") page : Int) : Observable<List<Qna>>
    /**
     * Chat pages use Single and ArrayList, unlike the Observable lists of the other qna calls.
     */
    @GET("qnas/chat")
    fun getQnaChat(@Query("page") page : Int) : Single<ArrayList<ChatList>>
    @GET("qnas/{seq}/answers")
    fun getAnswers(@Path("seq") seq : Int) : Observable<List<QnaAnswer>>
    @GET("qnas/formats")
    fun getQnaFormat() :  Observable<QnaFormat>
    @GET("support/faqs")
    fun getFaq() : Observable<List<Faq>>
    @GET("qnas/{seq}")
    fun getQnaQuestion(@Path("seq") seq : Int) : Observable<Qna>
    /**
     * Deletion returns raw JSON in a Response, so the caller can check the status before reading
     * it.
     */
    @DELETE("qnas/{seq}")
    fun deleteQuestion(@Path("seq") seq : Int) : Observable<Response<JsonElement>>
    /**
     * Despite the name, this is a PUT to qnas/chat carrying the ChatList entry, answered with a
     * Boolean.
     */
    @PUT("qnas/chat")
    fun deleteChat(@Body chat : ChatList) : Single<Boolean>
    @Multipart
    @POST("qnas/chat/add/file")
    fun postChatImage(@Part file : MultipartBody.Part) : Observable<Response<Void>>
    @POST("qnas/chat/add/inquiry")
    fun postChatInquiry(@Body chat: ChatList) : Single<ChatList>
    // wallet stamp
    @GET("user/stamp")
    fun getStamp() : Observable<Stamp>
    // store
    @GET("user/giftting")
    fun getCategoryList(@Header("type") type : String) : Observable<ArrayList<CodeName>>
    /**
     * The store calls all hit user/giftting. The type header picks categories, brands or cart,
     * while plain queries return products, and brand is dropped from the query when null.
     */
    @GET("user/giftting")
    fun getBrandList(@Header("type") type : String, @Query("category") category : String) : Observable<ArrayList<CodeName>>
    @GET("user/giftting")
    fun getProductList(@Query("category") category : String,
                       @Query("brand") brand : String?,
                       @Query("page") page : Int) : Observable<ArrayList<StoreProduct>>
    @GET("user/giftting")
    fun getProductSearch(@Query("search") search : String, @Query("page") page : Int) : Observable<ArrayList<StoreProduct>>
    @GET("user/giftting")
    fun getCart(@Header("type") type : String, @Query("page") page : Int) : Observable<ArrayList<StoreProduct>>
    /**
     * Product detail and purchase address a product by its string id in the path.
     */
    @GET("user/giftting/{id}")
    fun getProductDetail(@Path("id") id : String) : Observable<StoreProduct>
    @POST("user/giftting/{id}")
    fun postStorePurchase(@Path("id") id : String, @Body purchase : StorePurchase) : Observable<StoreProduct>
    /**
     * Resending a coupon posts a Seq to the bare store path and returns a Boolean.
     */
    @POST("user/giftting")
    fun postResendCoupon(@Body seq : Seq) : Observable<Boolean>
    // international
    @GET("transactions")
    fun getInternationalHistoryList(@Query("page") page : Int) : Observable<List<InternationalHistoryList>>
    @GET("transactions/{seq}")
    fun getInternationalHistoryDetail(@Path("seq") seq : Int) : Observable<InternationalHistory>
    /**
     * Streams the receipt PDF, and the caller must close the body after reading.
     */
    @GET("transactions/{seq}/pdf")
    @Streaming
    fun getInternationalHistoryPdf(@Path("seq") seq : Int) : Single<ResponseBody?>
    /**
     * Renames through a PUT on transactions/{seq} with a Name body, and the reply is parsed as one
     * InternationalHistoryList item.
     */
    @PUT("transactions/{seq}")
    fun putChangeName(@Path("seq") seq : Int, @Body name : Name) : Observable<InternationalHistoryList>
    /**
     * Refund and beneficiary edits are posted under qnas, and each Single parses the reply as the
     * same class it sent.
     */
    @POST("qnas/refund")
    fun postInternationalRefund(@Body refund : InternationalRefund) : Single<InternationalRefund>
    @GET("qnas/get/recipient/{seq}")
    fun getInternationalHistoryRecipient(@Path("seq") seq : Int) : Single<Recipient>
    @POST("qnas/beneficiary")
    fun postInternationalHistoryRecipient(@Body recipient : EditRecipientBody) : Single<EditRecipientBody>
    @GET("inbound/transaction")
    fun getInboundHistoryList(@Query("page") page : Int) : Observable<List<InboundHistory>>
    /**
     * Inbound PDFs are addressed by a tid query rather than a path segment.
     */
    @GET("inbound/transaction/pdf")
    @Streaming
    fun getInboundHistoryPdf(@Query("tid") tid : String) : Single<ResponseBody?>
    /**
     * Retrofit ignores parameter order. Here the body comes before the tid path value, yet the
     * call builds the same PUT transactions/{tid} request as the other transaction updates.
     */
    @PUT("transactions/{tid}")
    fun putCheckInternationalWallet(@Header("type") type : String, @Body method : DepositMethod, @Path("tid") tid : String) : Observable<WalletTransferable>
    @PUT("transactions/{tid}")
    fun putComplexWalletAmount(@Header("type") type : String, @Path("tid") tid : String, @Body amount : WalletAmount) : Observable<Calculate>
    /**
     * Adding or removing a bookmark returns the whole updated bookmark list, so the caller can
     * replace its list with the reply.
     */
    @GET("user/bookmark/country")
    fun getInternationalBookmark() : Observable<List<InternationalCountry>>
    @POST("user/bookmark/country")
    fun postInternationalBookmark(@Body bookmark: InternationalBookmark) : Observable<List<InternationalCountry>>
    @DELETE("user/bookmark/country/{country}")
    fun deleteInternationalBookmark(@Path("country") country : String) : Observable<List<InternationalCountry>>
    /**
     * getKeyboard fetches a KeyboardToken and postKey sends one to security/keyboard/use, both as
     * Single.
     */
    @GET("security/keyboard")
    fun getKeyboard() : Single<KeyboardToken>
    @POST("security/keyboard/use")
    fun postKey(@Body token : KeyboardToken) : Single<KeyboardToken>
    /**
     * Most MVNO calls answer with MvnoSignupResponse. The signup steps are PUTs on paths under
     * mvno/signup, each carrying the body for that step.
     */
    @GET("mvno/charge")
    fun getMvnoCharge() : Observable<MvnoSignupResponse>
    @POST("mvno/charge")
    fun postMvnoCharge(@Body surtax : MvnoPay) : Observable<MvnoSignupResponse>
    @PUT("mvno/charge/complex")
    fun putMvnoChargeComplex(@Body complex : ComplexAmount) : Observable<MvnoSignupResponse>
    /**
     * getMvnoSignup and getMvnoSignupMainButton read the same resource, and the second adds a type
     * query.
     */
    @GET("mvno/signup")
    fun getMvnoSignup() : Observable<MvnoSignupResponse>
    @GET("mvno/signup")
    fun getMvnoSignupMainButton(@Query("type") type : String) : Observable<MvnoSignupResponse>
    @DELETE("mvno/signup")
    fun deleteMvnoSignup() : Observable<MvnoSignupResponse>
    @GET("mvno/payment")
    fun getMvnoPayment() : Observable<MvnoPaymentType>
    @POST("mvno/signup/idcard/front")          // post MVNO upload id card front
    @Multipart
    fun postMvnoIdFront(@Part file1 : MultipartBody.Part) : Observable<MvnoSignupResponse>
    @POST("mvno/signup/idcard/back")           // post MVNO upload id card back
    @Multipart
    fun postMvnoIdBack(@Part file1 : MultipartBody.Part) : Observable<MvnoSignupResponse>
    @PUT("mvno/signup/idcard")                // put MVNO update id card
    fun putMvnoIdcard(@Body id : MvnoId) : Observable<MvnoSignupResponse>
    /**
     * Franchise search filters by type and region, both always sent.
     */
    @GET("mvno/franchisee")                    // get MVNO search franchise
    fun getMvnoFranchiseList(@Query("type") type : String, @Query("region") region : String) : Observable<ArrayList<MvnoFranchise>>
    /**
     * Foreigner ID uploads go to mvno/idcard/alien rather than mvno/signup/idcard.
     */
    @Multipart
    @POST("mvno/idcard/alien/front")           // post MVNO foreigner id front
    fun postMvnoAdditionalIdFront(@Part file : MultipartBody.Part) : Observable<MvnoSignupResponse>
    @Multipart
    @POST("mvno/idcard/alien/back")            // post MVNO foreigner id back
    fun postMvnoAdditionalIdBack(@Part file1 : MultipartBody.Part) : Observable<MvnoSignupResponse>
    @PUT("mvno/idcard/alien")                 // put MVNO foreigner id card
    fun putMvnoAdditionalIdcard(@Body id : MvnoId) : Observable<MvnoSignupResponse>
    @PUT("mvno/signup/delivery")
    fun putMvnoDelivery(@Body delivery : MvnoDelivery) : Observable<MvnoSignupResponse>
    @POST("mvno/signup/delivery/address")
    @Multipart
    fun postMvnoDeliveryPicture(@Part file1 : MultipartBody.Part) : Observable<MvnoSignupResponse>
    @PUT("mvno/signup/profile")
    fun putMvnoProfile(@Body profile : MvnoProfile) : Observable<MvnoSignupResponse>
    @PUT("mvno/signup/terms")
    fun putMvnoTerms(@Body terms : MvnoPost) : Observable<MvnoSignupResponse>
    /**
     * Plan selection and plan change send the same MvnoPlanBody to different signup paths.
     */
    @PUT("mvno/signup/plan")
    fun putMvnoPlan(@Body plan : MvnoPlanBody) : Observable<MvnoSignupResponse>
    @PUT("mvno/signup/plan/change")
    fun putMvnoPlanChange(@Body plan : MvnoPlanBody) : Observable<MvnoSignupResponse>
    /**
     * Deleting the virtual account answers with MvnoGetResponse, the same class getMvno reads.
     */
    @DELETE("mvno/virtualAccount")
    fun deleteMvnoVirtualAccount() : Observable<MvnoGetResponse>
    /**
     * Payment has a plain pay step and a complex step with a ComplexAmount body.
     * putMvnoChargeComplex sends the same body class for charges.
     */
    @PUT("mvno/signup/pay")
    fun putMvnoPay(@Body pay : MvnoPay) : Observable<MvnoSignupResponse>
    @PUT("mvno/signup/pay/complex")
    fun putMvnoComplex(@Body complex : ComplexAmount) : Observable<MvnoSignupResponse>
    @PUT("mvno/signup/method")
    fun putMvnoMethod(@Body method : MvnoMethod) : Observable<MvnoSignupResponse>
    @PUT("mvno/signup/promotion")
    fun putMvnoPromotion(@Body promotion : MvnoPromotion) : Observable<MvnoSignupResponse>
    /**
     * putMvnoManufacture and putMvnoDevice both PUT mvno/signup/device, one with an MvnoPhone and
     * the other with an MvnoDeviceRequest.
     */
    @PUT("mvno/signup/device")
    fun putMvnoManufacture(@Body phone : MvnoPhone) : Observable<MvnoSignupResponse>
    @PUT("mvno/signup/move")
    fun putMvnoMoveVerify(@Body move : MvnoMoveVerify) : Observable<MvnoSignupResponse>
    @GET("mvno/user/invite")
    fun getMvnoInvite() : Observable<MvnoInvite>
    /**
     * Posts a phone to mvno/invite and parses the returned Phone. postInvitePhone below uses the
     * general invite path and reports only status.
     */
    @POST("mvno/invite")
    fun postMobileInvite(@Body phone: Phone) : Observable<Phone>
    @POST("invite")
    fun postInvitePhone(@Body phone: Phone) : Observable<Response<Void>>
    @GET("invite")
    fun getInvite() : Observable<Invite>
    /**
     * Invitees are paged by both page number and perPage size.
     */
    @GET("invite/invitees")
    fun getInvitees(@Query("perPage") perPage: Int, @Query("page") page: Int) : Observable<List<Invitees>>
    @PUT("mvno/signup/issue")
    fun putMvnoNewNumber(@Body number : MvnoNewNumber) : Observable<MvnoSignupResponse>
    @GET("mvno/device/purchase/detail")
    fun getMvnoDeviceDetail(@Query("seq") seq : Long, @Query("language") language : String) : Observable<MvnoDeviceDetail>
    /**
     * type may be null and is then left out of the query, while language and usage are always
     * sent.
     */
    @GET("mvno/plan")
    fun getMvnoPlan(@Query("type") type : String?,
                    @Query("language") language : String,
                    @Query("usage") usage : String) : Observable<ArrayList<MvnoPlan>>
    @POST("mvno/plan/change")
    fun postMvnoPlanChange(@Body pay : MvnoPay) : Observable<MvnoSignupResponse>
    @GET("mvno/plan/change")
    fun getMvnoPlanChange() : Observable<MvnoSignupResponse>
    @GET("mvno")
    fun getMvno() : Observable<MvnoGetResponse>
    @GET("mvno/user/plan")
    fun getMvnoUserPlan() : Observable<MvnoUserPlan>
    @GET("mvno/user/plan/use")
    fun getMvnoUserPlanRemain() : Observable<MvnoUserPlanRemain>
    @PUT("mvno")
    fun putMvno(@Body periodic : MvnoPeriodic) : Observable<MvnoGetResponse>
    @PUT("mvno/signup/device")
    fun putMvnoDevice(@Body code : MvnoDeviceRequest) : Observable<MvnoSignupResponse>
    @GET("mvno/device")
    fun getMvnoPhoneList(@Query("keyword") keyword : String) : Observable<ArrayList<MvnoAvailablePhone>>
    @PUT("mvno/signup/issuance")
    fun putMvnoIssuance(@Body issuance : MvnoIssuanceBody) : Observable<MvnoSignupResponse>
    @GET("mvno/device/purchase")
    fun getMvnoDeviceList() : Observable<MvnoDeviceList>
    /**
     * The signature image is uploaded as a single self-named multipart part.
     */
    @Multipart
    @POST("mvno/signup/sign")
    fun postMvnoSignature(@Part file1 : MultipartBody.Part) : Observable<MvnoSignupResponse>

    /**
     * Posts a WebViewBody to user/webview and parses a WebViewResponse.
     */
    @POST("user/webview")
    fun postWebViewTransaction(@Body verify: WebViewBody) : Observable<WebViewResponse>

    // welcome
    @POST("welcome/verify")
    fun postWelcomeVerify(@Body verify: WelcomeVerify) : Observable<WelcomeVerifyResponse>
    /**
     * Cancel keeps the raw JSON in a Response, so the caller can read success or error content by
     * status.
     */
    @PUT("welcome/cancel/{seq}")
    fun putWelcomeCancel(@Path("seq") seq: Long) : Observable<Response<JsonElement>>
    @GET("welcome/bank")
    fun getVerifyBankList() : Observable<CodeNameList>

    // hmac
    @POST("user/accesskey/hmac")
    fun postHmacAmount(@Body body: PostHmacAmount) : Observable<Response<JsonElement>>

    /**
     * Another PUT on transactions/{tid}. The CalculateBody and type header make this a
     * recalculation that returns Calculate, the same class postCalculate returns.
     */
    @Headers("Content-Type: application/json")
    @PUT("transactions/{tid}")
    fun calculateAmount(@Header("type") type : String, @Path("tid") tid : String, @Body amount : CalculateBody) : Observable<Calculate>
}
