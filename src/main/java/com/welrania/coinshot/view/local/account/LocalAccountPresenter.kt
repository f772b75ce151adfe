/*
 * Loads receiver pages and the favorite list for the account screen, running each request on the
 * io scheduler and handling results on the main thread. Each subscription keeps the last emitted
 * list in a Ref and applies it only in its completion handler, which sets visibility and hands the
 * list to showReceivers or showFavorites. Those methods append entries to the presenter's own
 * lists, which are passed by reference to adapters built on the first non-empty batch. onResult
 * must run before receiver results arrive, because it supplies receiverRecycler and key.
 */
package com.welrania.coinshot.view.local.account

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.data.DomesticFavorite
import com.welrania.coinshot.data.DomesticReceiver
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class LocalAccountPresenter(
    private val context: Context,
    private var view: AccountView,
    private val service: RetrofitService
) : AccountPresenter {

    /**
     * Points at whichever of loadPage and loadFavorites subscribed last, so an earlier request can
     * no longer be reached through it; disposables still holds it.
     */
    private var disposable: Disposable? = null
    private val disposables = CompositeDisposable()
    /**
     * Shared by reference with the adapter built in setupReceiverAdapter, so new rows appear by
     * adding here and calling notifyDataSetChanged.
     */
    private val receivers = ArrayList<DomesticReceiver>()
    private val favorites = ArrayList<DomesticFavorite>()
    private var receiverAdapter: ReceiverAdapter? = null
    private var favoriteAdapter: FavoriteAdapter? = null

    private var receiverRecycler: RecyclerView? = null
    private var favoriteRecycler: RecyclerView? = null
    /**
     * Copied into each adapter when that adapter is built, so an adapter created before onResult
     * keeps the initial value.
     */
    private var key = ""

    init {
        view.onItem(this)
    }

    private fun onFavoriteListResult(
        result: Ref.ObjectRef<MutableList<DomesticFavorite>?>,
        tvFavorite: TextView
    ) {
        // The Ref stays null when the stream completes without emitting, and both null and an
        // empty list hide the list and its title.
        if (result.element.isNullOrEmpty()) {
            favoriteRecycler?.visibility = View.GONE
            tvFavorite.visibility = View.GONE
        } else {
            favoriteRecycler?.visibility = View.VISIBLE
            tvFavorite.visibility = View.VISIBLE
            showFavorites(result.element!!)
        }
    }

    private fun storeFavoriteList(
        result: Ref.ObjectRef<MutableList<DomesticFavorite>?>,
        list: MutableList<DomesticFavorite>
    ) {
        // Runs on the main thread for each emission; a later emission replaces an earlier one, so
        // only the last list reaches the completion handler.
        result.element = list
        Logger.debug("get favorite list : $list")
    }

    private fun onFavoriteListError(e1: Throwable) {
        Logger.debug("get favorite list error : $e1")
    }

    private fun storeReceiverList(
        result: Ref.ObjectRef<MutableList<DomesticReceiver>?>,
        i: Int,
        list: MutableList<DomesticReceiver>
    ) {
        result.element = list
        Logger.debug("get domestic receiver $i: $list")
    }

    /**
     * An error ends the stream, so the completion handler never runs and the receiver list keeps
     * its current visibility.
     */
    private fun onReceiverListError(e1: Throwable) {
        Logger.debug("get domestic receiver error : $e1")
        ErrorHandler.showErrorMessage(context, e1)
    }

    private fun onReceiverListResult(
        i: Int,
        result: Ref.ObjectRef<MutableList<DomesticReceiver>?>
    ) {
        // An empty first page hides the receiver list
        if (i == 1) {
            if (result.element.isNullOrEmpty()) {
                receiverRecycler?.visibility = View.GONE
                return
            }
        }

        receiverRecycler?.visibility = View.VISIBLE
        showReceivers(result.element!!)
    }

    private fun showFavorites(list: MutableList<DomesticFavorite>) {
        if (list.isNotEmpty()) {
            // The adapter is built only while the backing list is empty, which is the first batch
            // after construction or reset. For example, page 1 brings three entries, so the
            // adapter is set up and filled with three; page 2 finds three entries already there
            // and only appends. If every entry in a batch is filtered out, the next batch builds
            // the adapter again.
            if (favorites.isEmpty()) {
                setupFavoriteAdapter()
            }

            list.forEach {
                // Entries with bank code "000" never enter the list.
                if (it.bank_code != "000") {
                    favorites.add(it)
                }
            }

            val tvFavorite = view.favoriteTitle
            // Visibility is decided again after filtering, so a batch holding only "000" entries
            // hides the list and title that onFavoriteListResult has just shown.
            if (favorites.isEmpty()) {
                favoriteRecycler?.visibility = View.GONE
                tvFavorite.visibility = View.GONE
            } else {
                favoriteRecycler?.visibility = View.VISIBLE
                tvFavorite.visibility = View.VISIBLE
            }
            favoriteAdapter?.notifyDataSetChanged()
        }
    }

    private fun showReceivers(list: MutableList<DomesticReceiver>) {
        if (list.isNotEmpty()) {
            if (receivers.isEmpty()) {
                setupReceiverAdapter()
            }
            list.forEach {
                if (it.bank_code != "000") {
                    receivers.add(it)
                }
            }

            receiverAdapter?.notifyDataSetChanged()
        }
    }

    private fun setupFavoriteAdapter() {
        favoriteRecycler?.layoutManager = LinearLayoutManager(context)
        favoriteAdapter = FavoriteAdapter(favorites, context, service, key)
        favoriteRecycler?.adapter = favoriteAdapter
    }

    private fun setupReceiverAdapter() {
        receiverRecycler?.layoutManager = LinearLayoutManager(context)
        receiverAdapter = ReceiverAdapter(receivers, context, service, key)
        receiverRecycler?.adapter = receiverAdapter
    }

    /**
     * Without this call receiverRecycler stays null, and the safe calls then skip the receiver
     * visibility changes and the adapter attachment.
     */
    override fun onResult(view: AccountView) {
        this.view = view
        view.onStart2()
        receiverRecycler = view.recentRecycler
        key = view.key
    }

    /**
     * Each call appends page i to receivers, so call reset before loading page 1 again. disposable
     * keeps only the latest request and is shared with loadFavorites; every request is also kept in
     * disposables, which destroy clears.
     */
    override fun loadPage(i: Int, key: String) {
        val result = Ref.ObjectRef<MutableList<DomesticReceiver>?>()
        val observable = service.getDomesticReceiverList("account", i)
        // subscribeOn moves the request to the io scheduler wherever it sits in the chain, and
        // observeOn routes all three handlers to the main thread.
        disposable = observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { storeReceiverList(result, i, it.toMutableList()) },
                { onReceiverListError(it) },
                { onReceiverListResult(i, result) }
            )
        disposable?.let { disposables.add(it) }
    }

    override fun loadFavorites() {
        val result = Ref.ObjectRef<MutableList<DomesticFavorite>?>()
        favoriteRecycler = view.favoriteRecycler
        val tvFavorite = view.favoriteTitle
        disposable = service.getDomesticFavoriteList("account")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { storeFavoriteList(result, it.toMutableList()) },
                { onFavoriteListError(it) },
                { onFavoriteListResult(result, tvFavorite) }
            )
        disposable?.let { disposables.add(it) }
    }

    override fun destroy() {
        disposable?.dispose()
        // clear disposes every subscription it holds but leaves the composite usable, so loads
        // started after destroy are tracked again.
        disposables.clear()
    }

    override fun reset() {
        // The adapters are kept, but with both lists empty the next non-empty batch builds and
        // attaches new ones.
        receivers.clear()
        favorites.clear()
        receiverAdapter?.notifyDataSetChanged()
        favoriteAdapter?.notifyDataSetChanged()
    }


}
