/*
 * Fetches a barcode image for a code from the service on an IO thread and decodes the response
 * body into a Bitmap on the main thread. The bitmap is shown on the view and kept for getBarcode.
 * The init block registers the presenter with its view as soon as it is built. onResult swaps in
 * the current view and calls its onStart2, and release disposes the pending request.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CvsBarcodePresenter(
  private val context: Context,
  private var view: WalletCashCvsView,
  private val service: RetrofitService
) : WalletCashCvsPresenter {
  private var disposable: Disposable? = null
  private var barcodeBitmap: Bitmap? = null

  override fun onResult(view: WalletCashCvsView) {
    this.view = view
    view.onStart2()
  }

  init {
    view.onItem(this)
  }

  override fun loadBarcode(code: String) {
    disposable = service.getWalletCashBarcode(code)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe({
        Logger.log("get barcode : $it")
        val bitmap = BitmapFactory.decodeStream(it!!.byteStream())
        // Stored even when null, so getBarcode returns null after a body that cannot be decoded.
        barcodeBitmap = bitmap
        if (bitmap != null) {
          view.showBarcode(bitmap)
        }
      }, {
        Logger.log("get barcode error : $it")

        ErrorHandler.showErrorMessage(context, it)
      })
  }

  override fun release() {
    disposable?.dispose()
  }

  override fun getBarcode(): Bitmap? {
    return barcodeBitmap
  }
}
