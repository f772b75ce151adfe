/*
 * Screen side of the detail page: receives the loaded video to display.
 */
package com.welrania.coinshot.view.tutorial.detail

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Video

interface TutorialDetailView : LoadCallback<TutorialDetailPresenter> {

    fun showVideo(value: Video)
}
