/*
 * Gives the presenter the keypad's six digit-dot TextViews, their underline layouts and the
 * request key. The getters return nullable types, so the presenter uses safe calls. onItem, which
 * hands over the presenter, comes from LoadCallback.
 */
package com.welrania.coinshot.view.local.password

import android.widget.RelativeLayout
import android.widget.TextView
import com.welrania.coinshot.comm.LoadCallback

interface LocalPasswordView : LoadCallback<LocalPasswordPresenter> {
    fun getPwd6(): TextView?
    fun getPwd5(): TextView?
    fun getPwd4(): TextView?
    fun getPwd3(): TextView?
    fun getPwd2(): TextView?
    fun getPwd1(): TextView?
    fun getPwdUnder6(): RelativeLayout?
    fun getPwdUnder5(): RelativeLayout?
    fun getPwdUnder4(): RelativeLayout?
    fun getPwdUnder3(): RelativeLayout?
    fun getPwdUnder2(): RelativeLayout?
    fun getPwdUnder1(): RelativeLayout?
    fun getKey(): String


}
