/*
 * Screen contract the presenter calls back; onItem and onStart2, which the activity also
 * implements, come from LoadCallback.
 */
package com.welrania.coinshot.view.mobile.support.ask.detail

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Qna
import com.welrania.coinshot.data.QnaAnswer

interface AskDetailView : LoadCallback<AskDetailPresenter> {

    fun hideWriteButton()
    fun hideInputForm()
    fun showAnswers(list: List<QnaAnswer>)
    fun showQuestion(item: Qna)
    fun setUserName(userName: String)

}
