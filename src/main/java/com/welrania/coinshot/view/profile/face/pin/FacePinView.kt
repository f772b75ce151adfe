/*
 * Lists what the PIN presenter may read from or ask of its screen. It can close the screen and
 * reach the six digit views and six underline layouts, numbered 1 to 6. It can also read the code
 * and profile values from the launching intent.
 */
package com.welrania.coinshot.view.profile.face.pin

import android.widget.RelativeLayout
import android.widget.TextView
import com.welrania.coinshot.comm.LoadCallback

interface FacePinView: LoadCallback<FacePinPresenter> {

    fun close()

    fun getPwd1View(): TextView

    fun getPwd2View(): TextView

    fun getPwd3View(): TextView

    fun getPwd4View(): TextView

    fun getPwd5View(): TextView

    fun getPwd6View(): TextView

    fun getPwdUnder1Layout(): RelativeLayout

    fun getPwdUnder2Layout(): RelativeLayout

    fun getPwdUnder3Layout(): RelativeLayout

    fun getPwdUnder4Layout(): RelativeLayout

    fun getPwdUnder5Layout(): RelativeLayout

    fun getPwdUnder6Layout(): RelativeLayout

    fun getCode(): String

    fun isProfile(): Boolean

}
