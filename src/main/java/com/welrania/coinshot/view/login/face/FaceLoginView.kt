/*
 * Screen operations the presenter calls: restart capture, show an error, close, and supply the
 * error field.
 */
package com.welrania.coinshot.view.login.face

import android.widget.TextView
import com.welrania.coinshot.comm.LoadCallback

interface FaceLoginView : LoadCallback<FaceLoginPresenter> {

    fun startPreview()

    fun showError(message: String)

    fun closeScreen()

    fun getErrorView(): TextView
}
