/*
 * Contract for the email edit presenter: submitting an email and releasing its work.
 */
package com.welrania.coinshot.view.profile.main.email

import com.welrania.coinshot.comm.ValueCallback2

interface EditEmailPresenter : ValueCallback2<EditEmailView> {

    fun submitEmail(email: String)
    fun dispose()
}
