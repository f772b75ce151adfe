/*
 * Shows a full-width popup with no title bar holding a signup guide image from the server, and
 * closes it when the image is tapped. The constructor picks a request path from dialogType,
 * fetches the image's preview URL on an IO thread and loads it with Glide on the main thread. If
 * the dialog stops while the request is still pending, onStop cancels it and onStart repeats it
 * with the stored path.
 */
package com.welrania.coinshot.view.register.second.upload

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.schedulers.Schedulers

class RegisterPopupDialog(context: Context, private val dialogType: String, private val service: RetrofitService) : Dialog(context, R.style.DialogTransparent) {

    /**
     * Handle of the current image request; each loadPhoto call replaces it, and onStop cancels it.
     */
    private var photoDisposable: Disposable? = null
    private var photoPath = ""
    /**
     * Set only when onStop cancels an unfinished request, so onStart refetches in that case alone.
     */
    private var reloadPhoto = false

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_register_popup)

        window!!.run {
            setWindowAnimations(R.style.WithdrawalPopupAnimation)

            attributes.apply {
                copyFrom(window!!.attributes)
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // "second" gives "/signup/step2" and "third" gives "/signup/step3"; any other type
            // sends an empty path.
            val nation = when (dialogType) {
                "second" -> "/signup/step2"
                "third" -> "/signup/step3"
                else -> ""
            }

            loadPhoto(nation)

            findViewById<ImageView>(R.id.ivRegisterPhoto).setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * @Method private fun loadPhoto()
     * @brief 가입 절차 안내 사진 로드 part
     * @param nation 안내 사진 요청 경로
     */
    private fun loadPhoto(nation: String) {
        photoPath = nation
        // The stored language code must be non-null, or the !! throws before the request is built.
        photoDisposable = service.getRegisterPhoto(nation, PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response ->
                    Logger.debug("get register photo : $response")
                    Glide.with(context).load(response.preview).into(findViewById<ImageView>(R.id.ivRegisterPhoto))
                },
                { throwable ->
                    Logger.debug("get register photo error : $throwable")
                }
            )
    }

    override fun onStart() {
        super.onStart()
        if (reloadPhoto) {
            reloadPhoto = false
            loadPhoto(photoPath)
        }
    }

    override fun onStop() {
        photoDisposable?.let {
            // isDisposed is already true once the request has finished, so only a pending request
            // is cancelled and marked for reload.
            if (!it.isDisposed) {
                it.dispose()
                reloadPhoto = true
            }
        }
        super.onStop()
    }
}
