/*
 * Presenter contract: loads a code's barcode, returns the current bitmap, and releases resources.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs

import android.graphics.Bitmap
import com.welrania.coinshot.comm.ValueCallback2

interface WalletCashCvsPresenter : ValueCallback2<WalletCashCvsView> {

    fun loadBarcode(barcode: String)

    fun getBarcode() : Bitmap?

    fun release()
}
