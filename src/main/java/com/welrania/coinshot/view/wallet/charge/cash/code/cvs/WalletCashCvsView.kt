/*
 * View contract that receives its presenter and shows the generated barcode bitmap.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs

import android.graphics.Bitmap
import com.welrania.coinshot.comm.LoadCallback

interface WalletCashCvsView : LoadCallback<WalletCashCvsPresenter> {

    fun showBarcode(code: Bitmap)
}
