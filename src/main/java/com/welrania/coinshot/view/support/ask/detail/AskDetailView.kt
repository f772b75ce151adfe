/*
 * Callbacks the presenter uses to draw the question, its answers, the write button and form, and
 * to pass the user name.
 */
package com.welrania.coinshot.view.support.ask.detail

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Qna
import com.welrania.coinshot.data.QnaAnswer

interface AskDetailView : LoadCallback<AskDetailPresenter> {

    fun showWriteButton()

    fun hideWriteForm()

    fun showAnswers(list: MutableList<QnaAnswer>)

    fun showQuestion(item: Qna)

    fun setUserName(userName: String)
}
