/*
 * Activity-side contract for the notification list: empty state and the RecyclerView to fill.
 */
package com.welrania.coinshot.view.notification

import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.comm.LoadCallback

interface NotificationView : LoadCallback<NotificationPresenter> {

    fun showEmptyState()
    fun getRecyclerView(): RecyclerView
}
