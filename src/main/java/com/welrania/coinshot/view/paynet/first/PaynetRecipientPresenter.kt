/*
 * Runs the first Paynet screen: it fetches recipients page by page and fills two lists, the normal
 * recipient list and a list shown in delete mode. The view hands over its two RecyclerViews
 * through onResult, which must run before any response arrives, because the append methods set up
 * adapters on those lateinit fields. Each request disposes the previous request of its kind, so
 * only the latest getRecipient reply and the latest setListMode reply are handled. Adapters are
 * built on the first non-empty batch and keep a reference to the presenter's own lists, so an
 * append only needs a notify.
 */
package com.welrania.coinshot.view.paynet.first

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.data.PaynetRecipient
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PaynetRecipientPresenter
constructor(
    private val context: Activity,
    private var view: PaynetFirstView,
    private val service: RetrofitService
) : PaynetFirstPresenter {
    private val recipients = arrayListOf<PaynetRecipient>()
    private val deleteRecipients = arrayListOf<PaynetRecipient>()
    private lateinit var recipientRecycler: RecyclerView
    private lateinit var deleteRecycler: RecyclerView
    private var recipientAdapter: PaynetRecipientAdapter? = null
    private var deleteAdapter: RecipientAdapter? = null
    private var disposable: Disposable? = null
    private var deleteDisposable: Disposable? = null

    init {
        view.onItem(this)
    }

    private fun appendDeleteRecipients(list: List<PaynetRecipient>) {
        if (list.isNotEmpty()) {
            // An empty list means there is no adapter yet, or its data was dropped by clearState
            // or a mode 1 reload, so a new adapter is built before items are added; e.g. a first
            // batch of 3 builds it, and a second batch of 3 just grows the list to 6.
            if (deleteRecipients.size == 0) setupDeleteRecycler()

            for (item in list) {
                deleteRecipients.add(item)
            }
            deleteAdapter?.run { notifyDataSetChanged() }
        }
    }

    private fun appendRecipients(list: List<PaynetRecipient>) {
        if (list.isNotEmpty()) {
            if (recipients.size == 0) setupRecipientRecycler()

            for (item in list) {
                recipients.add(item)
            }
            recipientAdapter?.run { notifyDataSetChanged() }
        }
    }

    private fun setupDeleteRecycler() {
        deleteRecycler.layoutManager = LinearLayoutManager(context)
        deleteAdapter = RecipientAdapter(service, context, deleteRecipients)
        deleteRecycler.adapter = deleteAdapter
    }

    private fun setupRecipientRecycler() {
        recipientAdapter = PaynetRecipientAdapter(context, recipients)
        recipientRecycler.layoutManager = LinearLayoutManager(context)
        recipientRecycler.adapter = recipientAdapter
    }

    override fun onResult(view: PaynetFirstView) {
        this.view = view
        view.onStart2()
        // The recyclers are read from the view passed in, after onStart2 has run on it.
        recipientRecycler = view.getRecipientRecycler()
        deleteRecycler = view.getDeleteRecycler()
    }

    override fun detach() {
        disposable?.run { dispose() }
        deleteDisposable?.run { dispose() }
    }

    // The data is emptied and both adapters are told; the next append rebuilds them.
    override fun clearState() {
        recipients.clear()
        deleteRecipients.clear()
        recipientAdapter?.notifyDataSetChanged()
        deleteAdapter?.notifyDataSetChanged()
    }

    override fun getRecipient(page: Int) {
        // Holds the last batch from onNext so that onComplete can act on it; it stays empty if the
        // call completes without emitting.
        var response = arrayListOf<PaynetRecipient>()
        // Cancels a page request that is still running, so an older reply cannot be appended after
        // a newer one.
        disposable?.dispose()
        disposable = service.getPaynetRecipient(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            Logger.debug("get recipient : $it")
                            response = it
                        },
                        {
                            Logger.debug("get recipient error :$it")
                            ErrorHandler.showErrorMessage(context, it)
                        },
                        {
                            // Only an empty first page counts as having no recipients; an empty
                            // later page still shows edit mode and appends nothing. On error this
                            // block does not run, so neither state is shown.
                            if (page == 1 && response.isEmpty()) {
                                view.showEmptyState()
                            } else {
                                view.showEditMode()
                                appendRecipients(response)
                            }
                        }
                )
    }

    override fun setListMode(mode: Int) {
        // This is nullable here, unlike in getRecipient, so a completion with no emission leaves
        // it null.
        var response : ArrayList<PaynetRecipient> ?= null
        deleteDisposable?.dispose()
        // mode is passed as the page number to the same recipient endpoint, so mode 1 loads the
        // first page again.
        deleteDisposable = service.getPaynetRecipient(mode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            response = it
                        },
                        {
                            Logger.debug("get recipient error : $it")
                            ErrorHandler.showErrorMessage(context, it)
                        },
                        {
                            Logger.debug("Delete data page $mode: $response")
                            // An empty first page keeps whatever the delete list already holds and
                            // only logs.
                            if (mode == 1 && response.isNullOrEmpty()){
                                Logger.debug("no delete data")
                            } else {
                                // Each entry into delete mode reloads page 1, so the earlier
                                // batch is dropped instead of being shown twice.
                                if (mode == 1) deleteRecipients.clear()
                                appendDeleteRecipients(response!!)
                            }
                        }
                )
    }
}
