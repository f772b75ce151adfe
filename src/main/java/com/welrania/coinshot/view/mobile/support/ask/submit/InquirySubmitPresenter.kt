/*
 * Runs the inquiry submission screen. It fetches the question format, and when that request
 * completes it loads the category list. If the format lists countries, it fills the country
 * spinner with translated names; otherwise it takes the country from the user's profile.
 * submitInquiry posts the country, text, category and optional file parts as multipart, with a
 * loading dialog shown while the request runs, and openChat asks for camera permission before
 * opening the image upload dialog. Every subscription goes into one CompositeDisposable that
 * detachView clears, and favCountry carries the profile country over to submitInquiry.
 */
package com.welrania.coinshot.view.mobile.support.ask.submit

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.welrania.coinshot.data.CodeNameList
import com.welrania.coinshot.data.QnaFormat
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.ImageUploadDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class InquirySubmitPresenter(
    private val context: Context,
    private var view: MobileSupportAskSubmitView,
    private val service: RetrofitService
): MobileSupportAskSubmitPresenter {
        /**
         * Each request overwrites this, so it holds only the latest subscription; every
         * subscription is also kept in disposables, which detachView clears.
         */
        private var disposable: Disposable? = null
        /**
         * Clearing this in detachView disposes every pending request and its callbacks, including
         * the per-country translation requests.
         */
        private val disposables = CompositeDisposable()
        /**
         * Empty until the profile lookup sets it or submitInquiry receives a non-empty fav;
         * whatever it holds is sent as the country part.
         */
        private var favCountry: String = ""
        private val countryTranslator = MessageLoader.DEFAULT

        /**
         * Hands this presenter to the view as soon as it is built.
         */
        init {
            view.onItem(this)
        }

        /**
         * Later callbacks read the view field when they fire, so results of requests already in
         * flight go to the view set here.
         */
        override fun onResult(view: MobileSupportAskSubmitView) {
            this.view = view
            view.onStart2()
        }

        override fun getQnaFormat() {
            // Holds the emitted value for the completion callback, which runs only if the stream
            // ends without error.
            var data: QnaFormat? = null
            disposable = service.getQnaFormat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        data = it
                        Logger.DEFAULT.log("get qna format : $it")
                    },
                    {
                        Logger.DEFAULT.log("get qna format error : $it")
                    },
                    { // get qna format completed
                        // A val copy of the captured var lets the compiler smart-cast data after
                        // the first null assertion.
                        @Suppress("NAME_SHADOWING") val data = data
                        // Categories are requested only after the format request has completed.
                        loadMvnoQnaList()

                        // With no country list, the country comes from the user's profile and no
                        // spinner is filled.
                        if (data!!.countries == null || data.countries!!.isEmpty()) {
                            disposable = service.getUserProfile()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                    { profile ->
                                        favCountry = profile.fav_country!!
                                    },
                                    { error ->
                                        Logger.DEFAULT.log("get Fav country error : $error")
                                    }
                                )
                            disposables.add(disposable!!)
                        } else {
                            @SuppressLint("CheckResult")
                            fun transList(list: List<String>) {
                                // Each translation lands at its own index, so labels stay aligned
                                // with the codes whatever order the responses arrive in.
                                val transArray: Array<String> = Array(list.size) { "" }

                                for (i in list.indices) {
                                    // One translation request per code, using the key
                                    // "country.<code>".
                                    disposables.add(countryTranslator.loadMessage(context, "country.${list[i]}")
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(
                                            {
                                                transArray[i] = it
                                            },
                                            { error ->
                                                Logger.DEFAULT.log("get transList error : $error")
                                            },
                                            {
                                                // This runs as each translation completes, so
                                                // showCountries is called once per country. Each
                                                // call carries whatever labels have arrived so far;
                                                // for three codes, the first call may hold two empty
                                                // labels.
                                                val spinnerList = ArrayList<SpinnerData>()

                                                for (item in list.indices) {
                                                    spinnerList.add(SpinnerData(list[item], transArray[item]))
                                                }

                                                view.showCountries(spinnerList)
                                            }
                                        ))
                                }
                            }

                            transList(data.countries!!)
                        }
                    }
                )
            disposables.add(disposable!!)
        }

        /**
         * clear, unlike dispose, leaves the container usable, so requests started after detachView
         * are still tracked.
         */
        override fun detachView() {
            disposables.clear()
        }

        private fun loadMvnoQnaList() {
            var data: CodeNameList? = null
            // The language code must be non-null or the assertion throws before any request is
            // made.
            disposable = service.getMvnoCodeNameList(
                "/mvno/support/qna",
                PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        data = it
                        Logger.DEFAULT.log("get mvno qna list : $it")
                    },
                    { error ->
                        Logger.DEFAULT.log("get mvno qna list error :$error")
                    },
                    { // get mvno qna list completed
                        @Suppress("NAME_SHADOWING") val data = data
                        // Throws if the stream completed without emitting, or if the response has
                        // no list.
                        view.showCategories(data!!.list!!)
                    }
                )
            disposables.add(disposable!!)
        }

        override fun submitInquiry(
            fav: String,
            content: String,
            category: Int,
            files: ArrayList<MultipartBody.Part>?
        ) {
            // The dialog is dismissed in both the success and error callbacks.
            LoadingDialog.showDialog(context)

            // An empty fav keeps the earlier value, for example the country set from the profile
            // in getQnaFormat.
            if (fav != "") {
                favCountry = fav
            }

            // Both text fields go as text/plain multipart bodies next to the file parts.
            val favBody = RequestBody.create("text/plain".toMediaTypeOrNull(), favCountry)
            val contentBody = RequestBody.create("text/plain".toMediaTypeOrNull(), content)

            // files may be null or empty; it is logged only when it has parts and is passed to
            // postQuestion either way.
            if (files != null && files.isNotEmpty()) {
                Logger.DEFAULT.log("upload file : $files")
            }

            //apply to Retrofit api
            disposable = service.postQuestion(files, favBody, contentBody, category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response ->
                        Logger.DEFAULT.log("post question success : $response")
                        // Only dismisses the dialog; the success message waits for completion.
                        LoadingDialog.dismissDialog()
                    },
                    { error ->
                        Logger.DEFAULT.log("post question error : $error")
                        LoadingDialog.dismissDialog()
                        // Shows the error message from ErrorHandler after the dialog is closed.
                        ErrorHandler.showErrorOrConnectionMessage(context, error)
                    },
                    { // post question completed
                        // Shown only when the post completes without error, after the success
                        // callback has dismissed the loading dialog.
                        MobileSupportAskSubmitDialog(context, "inquiry.submit.success").show()
                    }
                )
            disposables.add(disposable!!)
        }

        override fun openChat(activity: Activity) {
            // The upload dialog opens only when permission is granted; a denial shows a short
            // toast listing the denied permissions.
            val permissionlistener = object : PermissionListener {
                override fun onPermissionGranted() {
                    ImageUploadDialog(context, activity, "inquiry.screenshot.select", true).show()
                }

                override fun onPermissionDenied(deniedPermissions: List<String>) {
                    Toast.makeText(
                        context, "Permission Denied\n$deniedPermissions",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Requests CAMERA only; these texts configure the denial prompt and its button to the
            // app settings.
            TedPermission.with(context)
                .setPermissionListener(permissionlistener)
                .setDeniedTitle("Permission denied")
                .setDeniedMessage("If you reject permission, you can not use this service\n" +
                    "Please turn on permissions at [Setting] > [Permission]")
                .setGotoSettingButtonText("SETTING")
                .setPermissions(Manifest.permission.CAMERA)
                .check()
        }
}
