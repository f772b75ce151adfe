/*
 * Actions the detail screen requests: loading the question and user name, posting follow-ups, and
 * releasing requests.
 */
package com.welrania.coinshot.view.support.ask.detail

import com.welrania.coinshot.comm.ValueCallback2

interface AskDetailPresenter : ValueCallback2<AskDetailView> {

    fun loadQuestion(seq: Int)

    fun loadUserProfile(seq: Int)

    fun postMoreQuestion(seq: Int, text: String)

    fun dispose()
}
