/*
 * View side of the face camera screen. It gets its presenter through LoadCallback and lets the
 * presenter update the loading text or start another capture.
 */
package com.welrania.coinshot.view.profile.face.register.camera

import android.widget.TextView
import com.welrania.coinshot.comm.LoadCallback

interface FaceCameraView: LoadCallback<FaceCameraPresenter> {
    val loadingView: TextView
    val isProfile: Boolean
    fun setLoadingText(text: String)
    fun startPreviewAndCapture()
}
