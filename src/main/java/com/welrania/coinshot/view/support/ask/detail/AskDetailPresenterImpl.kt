/*
 * Fetches one inquiry, the user's name and the answers through RetrofitService. Each request runs
 * on the io scheduler and delivers its callbacks to the AskDetailView on the main thread. The name
 * request must finish before answers load, because the answer list captures the name, so
 * onUserProfileComplete chains the two. Every subscription goes into one CompositeDisposable.
 * Errors are only logged, and since an error ends a stream without its completion callback,
 * nothing is shown for that request.
 */
package com.welrania.coinshot.view.support.ask.detail

import android.content.Context
import com.welrania.coinshot.data.Qna
import com.welrania.coinshot.data.QnaAnswer
import com.welrania.coinshot.data.QnaMore
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class AskDetailPresenterImpl(
    private val context: Context,
    private var view: AskDetailView,
    private val service: RetrofitService
) : AskDetailPresenter {
    /** Every subscription, which dispose() clears. */
    private val disposables = CompositeDisposable()

    init {
        // Hands this presenter to the view at construction.
        view.onItem(this)
    }

    private fun loadAnswers(seq: Int) {
        // Holds the last emitted list for the completion callback. It stays null if nothing was
        // emitted, and then the write button is shown instead of a list.
        var list: MutableList<QnaAnswer>? = null
        service.getAnswers(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    list = it.toMutableList()
                    onAnswersNext(it)
                },
                { onAnswersError(it) },
                { onAnswersComplete(list) }).also { disposables.add(it) }
    }

    private fun onAnswersNext(list: List<QnaAnswer>) {
        Logger.debug("get answers : $list")
    }

    private fun onAnswersError(t: Throwable) {
        Logger.debug("get answers error : $t")
    }

    private fun onAnswersComplete(list: MutableList<QnaAnswer>?) {
        if (list == null || list.isEmpty()) {
            view.showWriteButton()
        } else {
            view.showAnswers(list)
        }
    }

    override fun loadQuestion(seq: Int) {
        // The view is updated only in the completion callback, using the last question emitted.
        var item: Qna? = null
        service.getQnaQuestion(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    item = it
                    onQuestionNext(it)
                },
                { onQuestionError(it) },
                { onQuestionComplete(item!!) }).also { disposables.add(it) }
    }

    private fun onQuestionNext(item: Qna) {
        Logger.debug("get question : $item")
    }

    private fun onQuestionError(t: Throwable) {
        Logger.debug("get question error : $t")
    }

    private fun onQuestionComplete(item: Qna) {
        view.showQuestion(item)
    }

    override fun loadUserProfile(seq: Int) {
        // Stays "" if the stream completes without emitting, and setUserName then receives the
        // empty name.
        var userName = ""
        service.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    userName = onUserProfileNext(it)
                },
                { onUserProfileError(it) },
                { onUserProfileComplete(userName, seq) }).also { disposables.add(it) }
    }

    private fun onUserProfileNext(item: UserProfile): String {
        // Passes the name on as non-null; a null name throws here.
        return item.name!!
    }

    private fun onUserProfileError(t: Throwable) {
        Logger.debug("get user name error : $t")
    }

    private fun onUserProfileComplete(userName: String, seq: Int) {
        view.setUserName(userName)
        // Answers load only after the name is set, so AnswerAdapter receives it. If the profile
        // request fails, answers are never requested.
        loadAnswers(seq)
    }

    /**
     * Sends the text unchanged inside QnaMore. On completion the form closes and onStart2 reloads
     * the whole screen.
     */
    override fun postMoreQuestion(seq: Int, text: String) {
        val more = QnaMore(text)
        service.postMoreQuestion(seq, more)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(::onPostNext, ::onPostError, ::onPostComplete).also { disposables.add(it) }
    }

    private fun onPostNext(result: Response<*>) {
        Logger.debug("post more question : $result")
    }

    private fun onPostError(t: Throwable) {
        Logger.debug("post more question error : $t")
    }

    private fun onPostComplete() {
        view.hideWriteForm()
        view.onStart2()
    }

    /**
     * onResume calls this with the current activity. It replaces the view reference so later
     * callbacks reach the live instance, then triggers a full reload.
     */
    override fun onResult(view: AskDetailView) {
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        // clear() disposes every request but leaves the container usable for later additions,
        // unlike dispose().
        disposables.clear()
    }
}
