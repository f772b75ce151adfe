/*
 * Declares what the form screen asks of its presenter: submit entered fields and optional photo,
 * request camera access, dispose pending work.
 */
package com.welrania.coinshot.view.international.history.detail.aml

import android.app.Activity
import com.welrania.coinshot.comm.ValueCallback2

interface AmlPresenter : ValueCallback2<AmlView> {

    fun dispose()

    fun postAml(seq: Int, purpose: String, job: String, funding: String, home: String, extraInfo: String?, hasPhoto: Boolean, memo: String?)
    fun requestCameraPermission(activity: Activity)


}
