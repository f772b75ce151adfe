package com.welrania.coinshot.view.tutorial.main

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.SpinnerData

/**
 * showTutorials receives the list kept by the presenter's load.
 */
interface TutorialMainView : LoadCallback<TutorialMainPresenter> {

    fun showTutorials(tutorials: MutableList<SpinnerData>)
}
