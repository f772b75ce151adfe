/*
 * Loads a support question, the user's profile name and the question's answers through
 * RetrofitService, and posts follow-ups. Each request is subscribed on the IO scheduler and
 * observed on the main thread before it reaches AskDetailView. The name and answers loads are
 * chained: the profile request ends, the name is set, and only then are answers fetched. Every
 * subscription joins one CompositeDisposable, which dispose clears.
 */
package com.welrania.coinshot.view.mobile.support.ask.detail

import android.content.Context
import com.welrania.coinshot.data.Qna
import com.welrania.coinshot.data.QnaAnswer
import com.welrania.coinshot.data.QnaMore
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class AskDetailPresenterImpl(
    private val context: Context,
    private var view: AskDetailView,
    private val service: RetrofitService
) : AskDetailPresenter {

    /** Every started request, which dispose cancels. */
    private val disposables = CompositeDisposable()

    /**
     * The activity calls this from onResume, so each resume swaps in the current view and, through
     * onStart2, reruns all loads.
     */
    override fun onResult(view: AskDetailView) {
        this.view = view
        view.onStart2()
    }

    override fun loadQuestion(seq: Int) {
        var model: Qna? = null
        // subscribeOn puts the request on IO wherever it sits in the chain. The view updates only
        // on completion, using the last item received; an error just logs.
        service.getQnaQuestion(
            seq
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { r ->
                    model = r
                    Logger.log("get question : $r")
                },
                { t ->
                    Logger.log("get question error : $t")
                },
                {
                    view.showQuestion(
                        model!!
                    )
                }
            ).also { disposables.add(it) }
    }

    /**
     * seq is unused by the profile call and only passed on to loadAnswers. An error or a null name
     * leaves the name empty, and both endings continue to the answers.
     */
    override fun loadUserName(seq: Int) {
        var userName = ""
        service.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { r ->
                    userName = r.name ?: ""
                },
                { t ->
                    Logger.log("get user name error : $t")
                    onUserNameLoaded(userName, seq)
                },
                { onUserNameLoaded(userName, seq) }
            ).also { disposables.add(it) }

    }

    /** Runs when the profile request ends either way: sets the name, then loads the answers. */
    private fun onUserNameLoaded(userName: String, seq: Int) {
        view.setUserName(
            userName
        )
        loadAnswers(seq)
    }

    private fun loadAnswers(seq: Int) {
        var model: List<QnaAnswer>? = null
        service.getAnswers(
            seq
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { r ->
                    model = r
                    Logger.log("get answers : $r")
                },
                { t ->
                    Logger.log("get answers error : $t")
                },
                {
                    // onError and onComplete never both run, so model is null here only when the
                    // stream completed without an item. That case and an empty list both hide the
                    // write button.
                    if (model == null || model!!.isEmpty()) {
                        view.hideWriteButton()
                    } else {
                        view.showAnswers(
                            model!!
                        )
                    }
                }
            ).also { disposables.add(it) }
    }

    /**
     * After the post completes, the form closes and onStart2 reloads everything. On error only a
     * log line is written and the form stays open.
     */
    override fun postMoreQuestion(seq: Int, content: String) {
        val model = QnaMore(
            content
        )
        service.postMoreQuestion(
            seq,
            model
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { r -> Logger.log("post more question : $r") },
                { e -> Logger.log("post more question error : $e") },
                {
                    view.hideInputForm()
                    view.onStart2()
                }
            ).also { disposables.add(it) }
    }

    override fun dispose() {
        // clear disposes every held subscription and leaves the composite usable for later
        // requests.
        disposables.clear()
    }

    /**
     * Runs after disposables is initialised and hands this presenter to the view through onItem.
     */
    init {
        view.onItem(
            this
        )
    }
}
