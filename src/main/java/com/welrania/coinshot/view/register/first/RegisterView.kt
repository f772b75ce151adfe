/*
 * Declares what a registration screen offers its presenter. It exposes the input, spinner and text
 * widgets directly. It also provides commands for progress, keyboard, submit button state,
 * per-field errors, the country list, terms, success and moving to the next step.
 */
package com.welrania.coinshot.view.register.first

import android.widget.EditText
import android.widget.TextView
import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.SpinnerData
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner

interface RegisterView : LoadCallback<RegisterPresenter>{
    fun goToNextStep()
    /**
     * Exposing the widgets lets a presenter read and change field text directly instead of through
     * view methods.
     */
    val emailEditText: EditText
    val nameEditText: EditText
    val mobileEditText: EditText
    val addressEditText: EditText

    val referralEditText: EditText
    val passwordEditText: EditText
    val confirmPasswordEditText: EditText

    fun showProgress()
    fun dismissProgress()
    fun hideSoftKeyboard()
    fun enableSubmitButton()
    fun disableSubmitButton()
    /**
     * The presenter supplies the country list as SpinnerData items.
     */
    fun setCountries(countries: List<SpinnerData>)
    fun openCountryPicker()
    val countrySpinner: MaterialBetterSpinner
    val errorTextView: TextView
    val headerTextView: TextView
    val subtitleTextView: TextView
    fun clearErrors()
    fun showNameError(message: String)
    fun showEmailError(message: String)
    fun showMobileError(message: String)
    fun showPasswordError(message: String)
    fun clearForm()
    fun hideKeyboard()
    fun showSuccess()
    fun showTermsDialog()
    fun showValidationErrors()
    fun showSoftKeyboard()
    fun enableVerificationCodeInput()
}
