/*
 * Drives the virtual account charge screen by calling the service and pushing the results to the
 * view. Each request subscribes on the io scheduler, observes on the main thread and stores its
 * handle in subscription. As a result, dispose stops only the latest request plus any wallet info
 * requests held in the composite. A successful charge hands the returned account details to the
 * completion screen through intent extras and finishes the earlier charge screens.
 */
package com.welrania.coinshot.view.wallet.charge.virtual

import android.content.Context
import android.content.Intent

import com.welrania.coinshot.data.WalletCharge
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.wallet.charge.bank.WalletChargeBankActivity
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WalletChargePresenterImpl(
        private val context: Context,
        private var view: WalletChargeView,
        private val service: RetrofitService
) : WalletChargePresenter {
    /**
     * Each request replaces this reference; wallet info requests are also kept in disposables.
     */
    private var subscription: Disposable? = null

    /**
     * Only getWalletInfo adds to this, and clear disposes its members while leaving it usable for
     * later additions.
     */
    private val disposables = CompositeDisposable()

    init {
        // Hands this presenter to the view as soon as it is built.
        view.onItem(this)
    }

    override fun onResult(view: WalletChargeView) {
        // Replaces the view that later callbacks write to, then calls onStart2 on the new one.
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        subscription?.dispose()
        disposables.clear()
    }

    override fun getWalletInfo() {
        // Holds the last emitted wallet so that the completion handler, which receives no value,
        // can read it.
        var wallet: WalletInfo? = null
        subscription = service
                .getWalletInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { wallet = it; Logger.log("get wallet info : ${wallet}") },
                        { Logger.log("get wallet info fail : ${it}"); ErrorHandler.showErrorMessage(context, it)},
                        { view.showChargeLimits(wallet!!.min, wallet!!.max - wallet!!.balance) }
                )
        subscription?.let { disposables.add(it) }
    }

    override fun loadChargeInfo() {
        subscription = service.getWalletChargeInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { Logger.log("get charge info : ${it}"); view.showVirtualInfo(it.virtual!!) },
                        { Logger.log("get charge info error: ${it}") }
                )
    }

    override fun postCharge(amount: Long) {
        val provider = "KIBNET"
        // Only the provider and amount are set; the other three fields are left null.
        val charge = WalletCharge(null, provider, amount, null, null)
        var wallet: WalletInfo? = null

        // Both the error and completion handlers dismiss this loading dialog.
        LoadingDialog.showDialog(context)

        subscription = service.postWalletCharge("charge", charge)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { wallet = it; Logger.log("post charge wallet virtual : ${wallet}") },
                        { LoadingDialog.dismissDialog(); Logger.log("charge wallet fail virtual : ${it}"); ErrorHandler.showErrorMessage(context, it)},
                        {
                            LoadingDialog.dismissDialog()
                            // The extra keys here must match the ones
                            // WalletChargeVirtualCompleteActivity reads in populateDetails.
                            val intent = Intent(context, WalletChargeVirtualCompleteActivity::class.java).apply {
                                putExtra("amount", amount)
                                putExtra("account_number", wallet!!.va_number)
                                putExtra("holder_name", wallet!!.va_holder_name)
                                putExtra("bank_name", wallet!!.va_bank_name)
                                putExtra("expire_dt", wallet!!.expire_dt)
                            }
                            context.startActivity(intent)

                            view.onChargeComplete()
                            // Finishes the method and bank screens if their instances are still
                            // held.
                            WalletChargeMethodActivity.getInstance()?.finish()
                            WalletChargeBankActivity.getInstance()?.finish()
                        }
                )

    }
}
