/*
 * Declares the submit operations the foreign ID screen calls: full or back-only ID submission,
 * additional-info submission, and cancelling the pending request.
 */
package com.welrania.coinshot.view.mobile.join.info.foreign

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinForeignRegisterPresenter: ValueCallback2<MobileJoinForeignRegisterView> {
    fun submitIdInfo(frontBitmap: String?, backBitmap: String, idNum: String, part1: String?, part2: String?, part3: String?, isPhotoResubmit: Boolean)

    fun submitAdditionalInfo(frontBitmap: String, backBitmap: String, idNum: String, part1: String?, part2: String?, part3: String?)

    fun cancelRequests()
}
