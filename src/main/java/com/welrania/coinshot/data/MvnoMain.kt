/*
 * Groups two nullable CodeName lists, button and promotion, with an optional popup.
 */
package com.welrania.coinshot.data

import java.util.ArrayList

data class MvnoMain(val button : ArrayList<CodeName>?,
                    val promotion : ArrayList<CodeName>?,
                    val popup : MvnoPopUp?) {
    /**
     * Popup holds three nullable URLs: image, redirect and push.
     */
    data class MvnoPopUp(val image_url : String?,
                         val redirect_url : String?,
                         val push_url : String?)
}
