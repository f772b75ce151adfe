/*
 * Presenter contract for the first contact screen: contact picking, typed-number submission, and
 * the activity-result and permission callbacks that the activity forwards.
 */
package com.welrania.coinshot.view.local.contact.first

import android.content.Intent
import com.welrania.coinshot.comm.ValueCallback2

interface ContactFirstPresenter: ValueCallback2<ContactFirstView> {
    // callback functions
    fun pickContact()
    fun submitPhoneNumber()
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    )
}
