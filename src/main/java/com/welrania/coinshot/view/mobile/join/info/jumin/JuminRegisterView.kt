/*
 * View side of the jumin step; showFrontImage receives a nullable image URL.
 */
package com.welrania.coinshot.view.mobile.join.info.jumin

import com.welrania.coinshot.comm.LoadCallback

interface JuminRegisterView : LoadCallback<JuminRegisterPresenter> {
    fun showFrontImage(url : String?)
}
