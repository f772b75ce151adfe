/*
 * Defines the view side of the move-verify step: showing the phone provider choices and moving to
 * the next screen.
 */
package com.welrania.coinshot.view.mobile.join.moveverify

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeName

interface MoveVerifyView : LoadCallback<MoveVerifyPresenter> {
    fun showPhoneProviders(phoneProviders: ArrayList<CodeName>) : Unit
    fun goNext(
    ) : Unit
}
