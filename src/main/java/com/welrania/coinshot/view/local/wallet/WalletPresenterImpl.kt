/*
 * Loads the wallet screen's data and submits the transfer lookup through RetrofitService, with
 * RxJava running network work on the io scheduler and delivering results on the main thread.
 * Receiver and favourite responses are filtered to bank code 000 and appended to two lists behind
 * the adapters, which are built whenever their list is empty. onResult stores the view, key and
 * receiver recycler on each resume. clear() empties the lists so the next load rebuilds the
 * adapters, and cancel() disposes outstanding subscriptions. A completed transfer request opens
 * HolderCheckDialog with the returned bank and holder details.
 */
package com.welrania.coinshot.view.local.wallet

import android.content.Context
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.data.DomesticFavorite
import com.welrania.coinshot.data.DomesticReceiver
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.DomesticTransactionBody
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.local.account.HolderCheckDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

// PRESENTER IMPLEMENTATION
class WalletPresenterImpl(
    private val context: Context,
    private var view: WalletView,
    private val service: RetrofitService
) : WalletPresenter {

    /**
     * Holds only the latest subscription. Each request overwrites it. The receiver and favourite
     * loads are also kept in disposables, which cancel() clears.
     */
    private var disposable: Disposable? = null

    /**
     * Collects the receiver and favourite subscriptions so cancel() can drop all of them,
     * including earlier pages that disposable no longer references.
     */
    private val disposables = CompositeDisposable()

    private var receiverAdapter: ReceiverAdapter? = null
    private var favoriteAdapter: FavoriteAdapter? = null

    private var receiverRecycler: RecyclerView? = null
    private var favoriteRecycler: RecyclerView? = null

    private val receivers = ArrayList<DomesticReceiver>()
    private val favorites = ArrayList<DomesticFavorite>()

    /**
     * Transfer key copied from the view in onResult; it stays empty until then.
     */
    private var key = ""

    init {

        // Registers itself with the view during construction, so the activity's presenter field is
        // set before the constructor returns.
        view.onItem(this)
    }

    //  CALLED ON RESUME
    override fun onResult(view: WalletView) {
        this.view = view
        // onStart2 starts the loads before receiverRecycler and key are assigned below; results
        // are delivered through the main thread queue, so their callbacks run after this method
        // returns and see the new values.
        view.onStart2()
        this.receiverRecycler = view.recentRecyclerView
        this.key = view.key
    }

    //  TRANSFER BUTTON RETROFIT CALL, then show the holder check dialog
    override fun sendTransfer(accountNum: String) {
        // Only the account number slot is filled; every other field of the body is null.
        val requestBody = DomesticTransactionBody(
            null, null, null, null,
            null, accountNum, null,
            null, null, null
        )
        var data: DomesticTransaction? = null
        LoadingDialog.showDialog(context)

        // Held only in disposable, so cancel() reaches it only while it is still the latest
        // request.
        disposable = service.putDomesticTransaction(key, requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("put receive withdraw seq : $it")
                // Only the last emitted value is kept, and onComplete builds the dialog from it.
                data = it
            }, {
                Logger.debug("put receive withdraw seq error : $it")
                ErrorHandler.showErrorMessage(context, it)
                // An error ends the stream without onComplete, so the loading dialog is dismissed
                // here and no holder dialog opens.
                LoadingDialog.dismissDialog()
            }, { //UI setup
                LoadingDialog.dismissDialog()

                // Expects a value with bank name, account number and holder name all non-null; the
                // !! operators throw otherwise.
                val bankName = data!!.bank_name!!
                val accountHolder = data!!.account_number!!
                val holderName = data!!.account_holder_name!!

                // The account number goes in as the second argument, together with the key stored
                // by onResult.
                val holderCheckDialog = HolderCheckDialog(context, bankName, accountHolder, holderName, key)
                holderCheckDialog.show()
            })
    }

    //  GET recent receiver list : SEND MONEY DISPLAY
    override fun loadReceivers(page: Int, key: String) {
        var arrayList: List<DomesticReceiver>? = null

        disposable = service.getDomesticReceiverList("account", page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                arrayList = it
                Logger.debug("get domestic receiver $page: $it")
            }, {
                Logger.debug("get domestic receiver error : $it")
                // On error onComplete doesn't run, so the recycler keeps its current visibility
                // and contents.
                ErrorHandler.showErrorMessage(context, it)
            }, {

                // Only an empty first page hides the list; an empty later page, e.g. page 4 past
                // the end, keeps the earlier rows, and showReceivers returns early.
                if (page == 1 && (arrayList == null || arrayList!!.isEmpty())) {
                    receiverRecycler?.visibility = GONE
                    return@subscribe
                }

                receiverRecycler?.visibility = VISIBLE

                showReceivers(arrayList!!)
            })
        disposable?.let { disposables.add(it) }
    }
    //  GET favorite : FAVORITE DISPLAY
    override fun loadFavorites() {
        var arrayList: List<DomesticFavorite>? = null

        // Read before the request, so the completion callback and setupFavoriteAdapter find the
        // recycler already set.
        favoriteRecycler = view.favoriteRecyclerView
        val favorite_display = view.favoriteView

        disposable = service.getDomesticFavoriteList("ACCOUNT")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                arrayList = it
                Logger.debug("get favorite list : $it")
            }, {

                // Errors are only logged here: no message reaches the user and visibility stays
                // unchanged.
                Logger.debug("get favorite list error : $it")
            }, {

                // An empty or missing result hides both the list and its heading text.
                if (arrayList == null || arrayList!!.isEmpty()) {
                    favoriteRecycler?.visibility = GONE
                    favorite_display.visibility = GONE
                } else {
                    favoriteRecycler?.visibility = VISIBLE
                    favorite_display.visibility = VISIBLE

                    showFavorites(arrayList!!)
                }
            })
        disposable?.let { disposables.add(it) }
    }

    override fun cancel() {

        //  CANCEL SERVICE CALL
        disposable?.dispose()
        // clear() leaves the composite usable, so loads started after cancel() can still be added
        // to it.
        disposables.clear()
    }

    override fun clear() {
        // Empties the lists behind the adapters and refreshes any existing adapters, so nothing
        // shows until the next load; the empty lists also make the next show call rebuild the
        // adapters.
        receivers.clear()
        favorites.clear()
        receiverAdapter?.notifyDataSetChanged()
        favoriteAdapter?.notifyDataSetChanged()
    }

    //  RECYCLER LIST DISPLAY
    //  SET UP ADAPTER ONLY ONCE (list still empty) -> then just notifyDataSetChanged
    //  ONLY ENTRIES WITH BANK CODE 000

    private fun showFavorites(list: List<DomesticFavorite>) {

        // The adapter is built whenever the stored list is empty, so a batch with no code 000
        // entries leaves it empty and the next batch builds it again.
        if (list.isEmpty()) return

        if (favorites.isEmpty()) setupFavoriteAdapter()

        // if the bank code is 000, add to favorites.
        list.forEach {
            if (it.bank_code == "000") {
                favorites.add(it)
            }
        }

        val favoriteView = view.favoriteView

        // Filtering can leave nothing even when the response had entries, e.g. three entries with
        // no code 000; this then hides the list and heading that loadFavorites just made visible.
        if (favorites.isEmpty()) {
            favoriteRecycler?.visibility = GONE
            favoriteView.visibility = GONE
        } else {
            favoriteRecycler?.visibility = VISIBLE
            favoriteView.visibility = VISIBLE
        }

        favoriteAdapter?.notifyDataSetChanged()
    }

    private fun showReceivers(list: List<DomesticReceiver>) {
        if (list.isEmpty()) return

        // The adapter is created on the first batch after a clear; later pages append to receivers
        // and only notify.
        if (receivers.isEmpty()) setupReceiverAdapter()

        // Entries with other bank codes are dropped, so a page may add fewer rows than it
        // returned, or none; unlike showFavorites, visibility isn't checked again.
        list.forEach {
            if (it.bank_code == "000") {
                this.receivers.add(it)
            }

        }

        receiverAdapter?.notifyDataSetChanged()
    }

    //  SET UP THE ADAPTERS FOR THE RECYCLERS
    private fun setupFavoriteAdapter() {
        // favoriteRecycler is assigned in loadFavorites before any response arrives; the adapter
        // gets the favorites list and the key stored by onResult.
        favoriteRecycler?.layoutManager = LinearLayoutManager(context)
        favoriteAdapter = FavoriteAdapter(favorites, context, service, key)
        favoriteRecycler?.adapter = favoriteAdapter
    }

    private fun setupReceiverAdapter() {
        // receiverRecycler comes from onResult; the adapter gets the receivers list and the stored
        // key.
        receiverRecycler?.layoutManager = LinearLayoutManager(context)
        receiverAdapter = ReceiverAdapter(receivers, context, service, key)
        receiverRecycler?.adapter = receiverAdapter
    }
}
