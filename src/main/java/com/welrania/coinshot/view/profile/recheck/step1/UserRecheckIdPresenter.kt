/*
 * Lists the actions the ID recheck screen asks of its presenter; onResult is inherited from
 * ValueCallback2.
 */
package com.welrania.coinshot.view.profile.recheck.step1

import android.graphics.Bitmap
import com.welrania.coinshot.comm.ValueCallback2

interface UserRecheckIdPresenter : ValueCallback2<UserRecheckIdView> {
    fun dispose()
    fun requestCameraPermission(idType: String)
    fun uploadIdCard(bitmap: Bitmap?, phone: String)
    fun sendPhoneNumber(phone: String)
}
