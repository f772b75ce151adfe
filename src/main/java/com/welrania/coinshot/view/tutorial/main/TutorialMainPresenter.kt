/*
 * Contract for loading the tutorial list and cancelling that request.
 */
package com.welrania.coinshot.view.tutorial.main

import com.welrania.coinshot.comm.ValueCallback2

interface TutorialMainPresenter : ValueCallback2<TutorialMainView> {
    fun loadTutorials()

    fun detach()
}
