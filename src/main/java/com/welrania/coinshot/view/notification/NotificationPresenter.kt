/*
 * Drives the notification list: requests pages, clears rows and releases requests.
 */
package com.welrania.coinshot.view.notification

import com.welrania.coinshot.comm.ValueCallback2

interface NotificationPresenter : ValueCallback2<NotificationView> {

    fun dispose()

    fun loadPage(page: Int)

    fun clear()
}
