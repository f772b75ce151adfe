package com.welrania.coinshot.view.register.second.select

import android.app.Activity
import com.welrania.coinshot.data.IdType
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Registers itself with the view in init, so the view holds a presenter before any lifecycle call
 * reaches it.
 */
class RegisterSecondSelectPresenterImpl(
    private val activity : Activity,
    private var view: RegisterSecondSelectView,
    private val service: RetrofitService
) : RegisterSecondSelectPresenter {

    private var disposable: Disposable? = null

    init {
        view.onItem(this)
    }

    /**
     * Replaces the held view and starts it; that start sequence calls loadIdTypes again.
     */
    override fun onResult(view: RegisterSecondSelectView) {
        this.view = view
        this.view.onStart2()
    }

    override fun loadIdTypes() {
        // filled by the emitted step and handed to the view once the stream completes
        var displayList: List<IdType>? = null

        // Throws if no language code is stored.
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(activity)!!
        // Each call disposes the previous subscription before replacing it. On error only a log
        // line is written, and the view gets no list.
        disposable?.dispose()
        disposable = service.getSignupStep2("/signup/step2", language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response -> displayList = response.type
                    Logger.debug("get signup step 2 : $response") },
                { error -> Logger.debug("get signup step 2 error : $error")},
                { view.showIdTypes(displayList!!) }
            )
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
