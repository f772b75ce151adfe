/*
 * Upload screen contract; the presenter calls closeView after a successful upload.
 */
package com.welrania.coinshot.view.profile.pin

import com.welrania.coinshot.comm.LoadCallback

interface PinUploadView : LoadCallback<PinUploadPresenter> {
    fun closeView()
}
