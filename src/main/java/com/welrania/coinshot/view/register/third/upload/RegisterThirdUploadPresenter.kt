/*
 * Lists what the upload screen asks of its presenter: opening the photo dialog behind a permission
 * check, reading step settings, and sending a first or a recheck selfie.
 */
package com.welrania.coinshot.view.register.third.upload

import android.app.Activity
import com.welrania.coinshot.comm.ValueCallback2

interface RegisterThirdUploadPresenter : ValueCallback2<RegisterThirdUploadView> {


    fun uploadSelfie()


    fun requestCameraPermission(activity: Activity)

    fun fetchSignupStep2()
    fun uploadRecheckSelfie()
}
