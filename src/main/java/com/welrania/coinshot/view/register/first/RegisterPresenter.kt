package com.welrania.coinshot.view.register.first

import com.welrania.coinshot.comm.ValueCallback2

/**
 * Screen callbacks from RegisterView for the first registration step.
 */
interface RegisterPresenter : ValueCallback2<RegisterView> {
    fun onViewReady()
    fun onBackClicked()
    fun onCredentialsEntered(email: String, password: String)
    /**
     * Every field, agree included, arrives as a raw string.
     */
    fun onRegisterClicked(
        name: String,
        email: String,
        password: String,
        confirmPassword: String,
        mobile: String,
        address: String,
        residency: String,
        code: String,
        agree: String
    )
    fun onTermsClicked()
    fun onCountrySelected(countryName: String)
    fun onLoginClicked()
}
