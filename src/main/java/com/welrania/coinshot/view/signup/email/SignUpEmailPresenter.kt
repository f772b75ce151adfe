/*
 * Presenter contract for email signup: receives its view, submits credentials, detaches.
 */
package com.welrania.coinshot.view.signup.email

import com.welrania.coinshot.comm.ValueCallback2

interface SignUpEmailPresenter: ValueCallback2<SignUpEmailView> {
    fun submitPassword(email: String, password: String)

    fun detachView()
}
