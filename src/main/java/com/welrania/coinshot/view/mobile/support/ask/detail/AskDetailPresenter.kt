/*
 * Contract for the ask-detail presenter: load the question, user name and answers, post a
 * follow-up, and cancel requests.
 */
package com.welrania.coinshot.view.mobile.support.ask.detail

import com.welrania.coinshot.comm.ValueCallback2

interface AskDetailPresenter : ValueCallback2<AskDetailView> {
    fun loadQuestion(seq: Int)
    fun loadUserName(seq: Int)
    fun postMoreQuestion(seq: Int, content: String)
    fun dispose()
}
