/*
 * Presenter for the start screen. It fetches auto-debit accounts, main buttons, wallet info and
 * the user profile from RetrofitService and pushes the results into a StartView. Each load runs on
 * the io scheduler, collects its value in onNext and acts on it in onComplete on the main thread.
 * Every subscription is stored through the disposable setter, so detach cancels all of them at
 * once. onResult can swap in a new view, and later callbacks use whichever view is current when
 * they fire.
 */
package com.welrania.coinshot.view.main.start

import android.content.Context
import android.content.Intent
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.MainButton
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.transaction.new_.TransactionNewActivity
import com.welrania.coinshot.view.transaction.new_.add.TransactionNewAddActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MainPresenterImpl(private val context: Context, private var view: StartView, private val service: RetrofitService
) : StartPresenter {

    /**
     * Holds the subscription from whichever load method ran last. Each call replaces it; every
     * one is also kept in disposables, which detach clears.
     */
    private val disposables = CompositeDisposable()
    private var disposable: Disposable? = null
        set(value) { field = value; value?.let { disposables.add(it) } }

    init {
        // The presenter hands itself to the view as soon as it is constructed.
        view.onItem(this)
    }

    override fun onResult(view: StartView) {
        // Pending callbacks read the view field only when they fire, so replacing it here
        // redirects their results to the new view.
        this.view = view
        this.view.onStart2()
    }

    override fun detach() {
        // clear disposes every subscription added so far but leaves the composite usable, so loads
        // can be started again after detach.
        disposables.clear()
    }

    override fun refresh() {

        // Collects every emitted batch. The list is examined only once the stream completes.
        var autoDebitList = ArrayList<AutoDebitAccount>()

        // The loading dialog is dismissed on both the error path and the completion path.
        LoadingDialog.showDialog(context)
        disposable = service.getAutoDebitInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            autoDebitList.addAll(it)
                            Logger.debug("get autodebit list : $it")
                        },
                        {
                            LoadingDialog.dismissDialog()
                            Logger.debug("get autodebit error : $it")

                            // A failed lookup leads to the add-account screen, the same outcome as
                            // having no usable account.
                            ActivityNavigator.startPage(context, TransactionNewAddActivity::class.java)
                        },
                        {
                            LoadingDialog.dismissDialog()

                            val autodebitFiltered = ArrayList<AutoDebitAccount>()
                            autoDebitList.forEach {
                                // Only these two statuses pass. Given accounts with AVAILABLE,
                                // WILL_EXPIRE and any third status, the first two are forwarded
                                // and the third is dropped.
                                if (it.status_code == "AVAILABLE" || it.status_code == "WILL_EXPIRE") {
                                    autodebitFiltered.add(it)
                                }
                            }
                            if (autodebitFiltered.isEmpty()) {
                                ActivityNavigator.startPage(context, TransactionNewAddActivity::class.java)
                            } else {
                                val intent = Intent(context, TransactionNewActivity::class.java)
                                // The filtered list is passed to TransactionNewActivity under the
                                // "autodebit" extra.
                                intent.putExtra("autodebit", autodebitFiltered)
                                context.startActivity(intent)
                            }
                        }
                )
    }

    override fun loadMainButtons() {

        var response: MainButton? = null
        disposable = service.getMainButton("/main", PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(
                        {
                            response = it
                            Logger.debug("get main button : $response")
                        },
                        {
                            Logger.debug("get main button error : $it")
                        },
                        {
                            view.showMainButtons(response!!)
                        }
                )
    }

    override fun getWalletInfo() {
        var response: WalletInfo? = null
        disposable = service.getWalletInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(
                        {
                            response = it
                            Logger.debug("get wallet info : $response")
                        },
                        {
                            Logger.debug("get wallet info fail : $it")
                        },
                        {
                            // Wallet info is shown only when the response carries a uid.
                            if (response!!.uid != null) {
                                view.showWalletInfo(response!!)
                            }
                        }
                )
    }

    override fun loadUserProfile() {

        var response: UserProfile? = null
        disposable = service.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .retry(3)
                .subscribe(
                        {
                            Logger.debug("getUserProfile: $it")
                            response = it
                        },
                        {
                            Logger.debug("get user info error : $it")
                        },
                        {
                            // Nothing is shown if no profile was emitted before completion.
                            response?.let {
                                view.showUserProfile(it)
                                view.showCardState(it)
                                // Balance visibility changes only when allow_mvno_access is
                                // present; otherwise the view keeps its current setting.
                                if (it.allow_mvno_access != null) {
                                    view.setBalanceVisible(it.allow_mvno_access!!)
                                }
                            }
                        }
                )
    }
}
