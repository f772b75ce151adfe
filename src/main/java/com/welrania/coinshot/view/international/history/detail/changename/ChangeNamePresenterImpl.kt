/*
 * Drives the change-name screen's two server calls through RetrofitService using RxJava. Network
 * work runs on the io scheduler and results come back on the main thread. loadChangeNames fetches
 * the field formats and hands them to the view. submitChangeName builds a Name from the values the
 * adapter saved in the "changeName" preferences and sends it with a loading dialog, then finishes
 * the activity on success. Both calls store their subscription in one field, and dispose cancels
 * it.
 */
package com.welrania.coinshot.view.international.history.detail.changename

import android.app.Activity
import android.content.Context
import com.welrania.coinshot.data.ChangeNameFormat
import com.welrania.coinshot.data.InternationalHistoryList
import com.welrania.coinshot.data.Name
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ChangeNamePresenterImpl(
    private val activity: Activity,
    private var view: ChangeNameView,
    private val service: RetrofitService
): ChangeNamePresenter {
    /**
     * Holds only the latest subscription. Starting a load or a submit replaces it, so dispose
     * cancels just that request.
     */
    private var disposable: Disposable? = null
    private val prefName = "changeName"

    init {
        // Registers this presenter with the view during construction, before the caller's own
        // assignment runs.
        view.onItem(this)
    }

    private fun storeFormatsAndDeliver(list: List<ChangeNameFormat>) {
        view.showChangeNames(list)
    }

    private fun onLoadError(e: Throwable) {
        Logger.debug("get change name error : $e")
        ErrorHandler.showErrorMessage(activity, e)
    }

    private fun onPutChangeSuccess(res: InternationalHistoryList) {
        Logger.debug("put change name : $res")
    }

    /**
     * The loading dialog is dismissed on error as well, because onComplete never follows an error.
     */
    private fun onPutChangeError(e: Throwable) {
        Logger.debug("put change name error : $e")
        ErrorHandler.showErrorMessage(activity, e)
        LoadingDialog.dismissDialog()
    }

    /**
     * Runs only after the put stream completes. Success shows the toast and closes the screen,
     * while an error path leaves the screen open.
     */
    private fun onPutChangeComplete() {
        LoadingDialog.dismissDialog()
        MessageLoader.showMessageToast(activity,"change.name.successful")
        activity.finish()
    }

    /**
     * Replaces the held view, then starts the view's setup, which in turn triggers
     * loadChangeNames.
     */
    override fun onResult(view: ChangeNameView) {
        this.view = view
        this.view.onStart2()
    }

    private fun putChangeName(seq: Int, name: Name) {
        LoadingDialog.showDialog(activity)
        disposable = service.putChangeName(seq, name)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { res -> onPutChangeSuccess(res) },
                { err -> onPutChangeError(err) },
                { onPutChangeComplete() }
            )
    }

    override fun submitChangeName(seq: Int) {
        val name = Name()
        // Reads every saved preference entry. Only the four known keys are copied, other keys are
        // ignored, and a field the user never typed keeps Name's default.
        activity.getSharedPreferences(prefName, Context.MODE_PRIVATE).all.forEach { entry ->
            val value = entry.value.toString()
            Logger.debug("name : " + entry.key + ", value : " + value)
            when (entry.key) {
                "last_name" -> name.last_name = value
                "first_name" -> name.first_name = value
                "middle_name" -> name.middle_name = value
                "phone" -> name.phone = value
            }
        }
        putChangeName(seq, name)
    }

    /**
     * Keeps the last list emitted and hands it to the view only when the stream completes, so the
     * view gets at most one delivery per call.
     */
    override fun loadChangeNames(seq: Int) {
        var items: List<ChangeNameFormat>? = null

        // "change" is passed as the first request argument together with the entry's seq.
        disposable = service.getChangeName("change",seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { res ->
                    Logger.debug("get change name format : $res")
                    items = res
                },
                { err -> onLoadError(err) },
                { storeFormatsAndDeliver(items!!) }
            )
    }

    override fun dispose() {
        disposable?.dispose()
    }
}
