/*
 * Drives the inquiry form: it loads categories and countries, fetches translated country names,
 * requests camera permission before image picking and posts the inquiry as multipart parts.
 * Construction registers the presenter with the view through onItem, and onResult later rebinds
 * the view and calls its onStart2. Every request runs on the io scheduler and delivers on the main
 * thread, so callbacks touch views directly. favCountry links loadFavCountry to submitInquiry, and
 * dispose cancels the latest request plus all translation loads.
 */
package com.welrania.coinshot.view.support.ask.submit

import android.Manifest
import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.welrania.coinshot.data.QnaFormat
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.ImageUploadDialog
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SupportAskPresenter(
        private val context: Context,
        private var view: AskSubmitView,
        private val service: RetrofitService
) : AskSubmitPresenter {

    /**
     * Reassigned by submitInquiry, getQnaFormat and loadFavCountry, so it holds whichever request
     * started last, and dispose() cancels that one.
     */
    private var subscription: Disposable? = null

    /**
     * Holds one subscription per country translation; clear() in dispose() cancels them and keeps
     * the container usable.
     */
    private val translationLoads = CompositeDisposable()

    private var favCountry = ""

    private val translator = MessageLoader.DEFAULT

    init {
        view.onItem(this)
    }

    override fun onResult(view: AskSubmitView) {
        this.view = view
        view.onStart2()
    }

    /**
     * A non-empty fav replaces favCountry, while an empty one reuses the stored value: the profile
     * country from loadFavCountry, a previous fav, or the initial empty string.
     */
    override fun submitInquiry(fav: String, description: String, category: Int, listItem: ArrayList<MultipartBody.Part>?) {
        LoadingDialog.showDialog(context)
        if (fav != "") {
            favCountry = fav
        }

        val country = RequestBody.create("text/plain".toMediaTypeOrNull(), favCountry)
        val content = RequestBody.create("text/plain".toMediaTypeOrNull(), description)

        if (listItem != null) {
            if (listItem.isNotEmpty()) {

                Logger.debug("upload file : $listItem")
            }
        }
        // The loading dialog closes in onNext or onError, but the success dialog appears only on
        // completion, so a failed post never shows it.
        subscription = service.postQuestion(listItem, country, content, category)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            Logger.debug("post question success : $it")
                            LoadingDialog.dismissDialog()
                        },
                        {
                            Logger.debug("post question error : $it")
                            LoadingDialog.dismissDialog()
                            ErrorHandler.showErrorOrConnectionMessage(context, it)
                        },
                        {
                            val dialog = SubmitSuccessDialog(context, "inquiry.submit.success")
                            dialog.show()
                        }
                )
    }

    override fun getQnaFormat() {
        // onNext stores the format and onComplete reads it; onError only logs, so after a failure
        // the view receives no categories or countries.
        var result : QnaFormat? = null
        subscription = service.getQnaFormat()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            result = it
                            Logger.debug("get qna format : $it")
                        },
                        {
                            Logger.debug("get qna format error : $it")
                        },
                        {
                            result!!.let { data ->
                                view.showCategories(data.categories)

                                // Without a country list the form falls back to the profile's
                                // country, which is only stored for the next submit and never
                                // shown.
                                if (data.countries.isNullOrEmpty()){
                                    loadFavCountry()
                                } else {
                                    fetchCountryTranslations(data.countries!!)
                                }
                            }
                        }
                )
    }

    override fun dispose() {
        subscription?.dispose()
        translationLoads.clear()
    }

    /**
     * Requests CAMERA through TedPermission. A grant opens the screenshot picker for the given
     * activity, and a denial toasts the denied permission names.
     */
    override fun pickImage(activity: Activity) {
        val permissionListener: PermissionListener = object : PermissionListener {

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                Toast.makeText(context, "Permission Denied\n$deniedPermissions",
                        Toast.LENGTH_SHORT).show()
            }

            override fun onPermissionGranted() {
                val dialog = ImageUploadDialog(context, activity, "inquiry.screenshot.select", true)
                dialog.show()
            }
        }

        TedPermission.with(context)
                .setPermissionListener(permissionListener)
                .setDeniedTitle("Permission denied")
                .setDeniedMessage("If you reject permission, you can not use this service\nPlease turn on permissions at [Setting] > [Permission]")
                .setGotoSettingButtonText("SETTING")
                .setPermissions(Manifest.permission.CAMERA)
                .check()
    }

    private fun loadFavCountry(){
        subscription = service.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            favCountry = it.fav_country!!
                        },
                        {
                            Logger.debug("get Fav country error : $it")
                        }
                )
    }

    // Translated names are filled in by index; the view gets the list on every completion.
    private fun fetchCountryTranslations(list: List<String>) {
        // Every name starts empty, so a country whose translation is pending or failed shows an
        // empty label. With three countries, the first completion shows one translated name beside
        // two empty ones.
        val transList = Array(list.size){""}

        for (i in list.indices){

            translationLoads.add(translator.loadMessage(context, "country." + list[i])
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            {
                                transList[i] = it
                            },
                            {
                                Logger.debug("get transList error : $it")
                            },
                            {
                                // A failed load skips this callback, so it never triggers a
                                // refresh.
                                view.showCountries(buildSpinnerData(list, transList))
                            }
                    ))

        }
    }

    /**
     * Pairs each code with the translation at the same index; translations is sized from list in
     * fetchCountryTranslations, so the indices line up.
     */
    private fun buildSpinnerData(list: List<String>, translations: Array<String>) : List<SpinnerData> {
        val data = ArrayList<SpinnerData>()
        for (i in list.indices) {
            data.add(SpinnerData(list[i], translations[i]))
        }

        return data
    }
}
