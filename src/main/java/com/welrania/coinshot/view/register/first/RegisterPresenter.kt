/*
 * Declares the user events that a registration presenter handles, from view readiness and
 * credential entry to submitting the profile fields. middleName, phone, email and referralCode are
 * the only optional inputs.
 */
package com.welrania.coinshot.view.register.first

import com.welrania.coinshot.comm.ValueCallback2

interface RegisterPresenter : ValueCallback2<RegisterView> {
    fun onViewReady()
    fun onBackClicked()
    fun onCredentialsEntered(email: String, password: String)
    fun onRegisterClicked(
        surname: String,
        firstName: String,
        middleName: String?,
        gender: String,
        birth: String,
        favCountry: String,
        phone: String?,
        email: String?,
        referralCode: String?
    )
    fun onTermsClicked()
    fun onCountrySelected(countryName: String)
    fun onLoginClicked()
}
