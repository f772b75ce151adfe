/*
 * Actions the delivery screen asks of its presenter: submitting delivery details, requesting
 * camera permission, and cancelling requests.
 */
package com.welrania.coinshot.view.mobile.join.pickup.delivery

import android.app.Activity
import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinDeliveryPresenter : ValueCallback2<MobileJoinDeliveryView> {
    fun updateDelivery(fileName: String?, receiver: String, phone: String, address: String?)
    fun dispose()
    fun requestFilePermission(activity: Activity)
}
