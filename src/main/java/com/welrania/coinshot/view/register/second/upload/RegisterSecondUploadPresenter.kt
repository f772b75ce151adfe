/*
 * Declares what the upload screen asks of its presenter: open the photo picker, send the ID card,
 * load countries and signup settings, and release resources on destroy.
 */
package com.welrania.coinshot.view.register.second.upload

import android.app.Activity
import android.graphics.Bitmap
import com.welrania.coinshot.comm.ValueCallback2

interface RegisterSecondUploadPresenter : ValueCallback2<RegisterSecondUploadView> {
    fun selectPhoto(activity: Activity, idType: String)
    fun uploadIdCard(title: String, idNumber: String, countryCode: String, bitmap: Bitmap?)
    fun fetchCountries()
    fun loadSignupSettings()
    fun release()
}
