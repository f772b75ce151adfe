/*
 * Presenter contract: submit a code for a sequence, and release pending work.
 */
package com.welrania.coinshot.view.profile.autodebit.main.code

import com.welrania.coinshot.comm.ValueCallback2

interface VerifyAutoDebitCodePresenter : ValueCallback2<VerifyAutoDebitCodeView> {
  fun submitCode(code: String, seq: Int)
  fun dispose()
}
