/*
 * Contract for loading one tutorial video by path and cancelling it.
 */
package com.welrania.coinshot.view.tutorial.detail

import com.welrania.coinshot.comm.ValueCallback2

interface TutorialDetailPresenter : ValueCallback2<TutorialDetailView> {

    fun loadVideo(path: String)

    fun detach()
}
