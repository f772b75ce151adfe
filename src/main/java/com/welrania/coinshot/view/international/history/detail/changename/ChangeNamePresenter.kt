/*
 * Presenter contract for the change-name screen: load field formats and submit values for a
 * history seq, and dispose cancels the pending request.
 */
package com.welrania.coinshot.view.international.history.detail.changename

import com.welrania.coinshot.comm.ValueCallback2

interface ChangeNamePresenter: ValueCallback2<ChangeNameView> {
    fun submitChangeName(seq: Int)
    fun loadChangeNames(seq: Int)
    fun dispose()
}
