/*
 * Lists what the detail activity asks of its presenter: loading a record by seq, requesting
 * storage permission, and release.
 */
package com.welrania.coinshot.view.local.history.detail

import android.app.Activity
import com.welrania.coinshot.comm.ValueCallback2

interface LocalDetailPresenter2: ValueCallback2<LocalDetailView> {
    fun release()
    fun loadDetail(seq: Long)
    fun requestStoragePermission(activity: Activity, seq: Long)
}
