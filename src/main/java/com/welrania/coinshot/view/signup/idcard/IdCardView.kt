/*
 * Gives the presenter the sign-up form's id-number, password and name inputs, their error labels
 * and the type label for marking failures, plus setters for the type list, clearing errors, and
 * closing.
 */
package com.welrania.coinshot.view.signup.idcard

import android.widget.EditText
import android.widget.TextView

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.IdType

interface IdCardView : LoadCallback<IdCardPresenter> {

    fun getIdNumberInput(): EditText

    fun getPasswordInput(): EditText

    fun getLastNameInput(): EditText

    fun getFirstNameInput(): EditText

    fun getLastNameError(): TextView

    fun getFirstNameError(): TextView

    fun getTypeError(): TextView

    fun getTypeLabel(): TextView

    fun setIdTypes(types: List<IdType>)

    fun clearErrors()

    fun close()
}
