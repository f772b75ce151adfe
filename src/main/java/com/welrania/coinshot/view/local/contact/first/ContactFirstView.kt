/*
 * Extends LoadCallback<ContactFirstPresenter> and exposes the phone number exactly as typed.
 */
package com.welrania.coinshot.view.local.contact.first

import com.welrania.coinshot.comm.LoadCallback

interface ContactFirstView : LoadCallback<ContactFirstPresenter> {
    // callback functions
    fun getPhoneNumber(): String
}
