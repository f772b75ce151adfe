/*
 * Loads recipient pages from the service and feeds them into two RecyclerViews, one for the normal
 * list and one for delete mode. The constructor hands this presenter to the view through onItem.
 * onResult must run before any page result arrives, because it fills the lateinit recycler fields
 * that the setup methods use. Each load subscribes on the io scheduler, keeps the emitted list and
 * appends it on the main thread when the stream completes. An adapter is created only when its
 * backing list goes from empty to non-empty. disposeRequests and clearRecipients let the view
 * cancel pending calls and reset both lists.
 */
package com.welrania.coinshot.view.international.first

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.custom.ColorDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * A single disposable field holds the latest request handle. Every request is also kept in
 * disposables, so disposeRequests reaches each of them.
 */
class InternationalFirstPresenterImpl(
    private val activity: Activity,
    private var view: InternationalFirstView,
    private val service: RetrofitService
) : InternationalFirstPresenter {

    /**
     * Holds every request started by the loaders; clear disposes them all while leaving the
     * container usable for later loads.
     */
    private val disposables = CompositeDisposable()
    var disposable: Disposable? = null
        private set(value) { field = value; value?.let { disposables.add(it) } }
    private lateinit var recipientRecycler: RecyclerView
    private var recipientAdapter: RecipientAdapter2? = null

    private lateinit var deleteRecycler: RecyclerView
    private var deleteAdapter: RecipientAdapter? = null

    /**
     * These same list objects are passed to the adapter constructors, so appending here and
     * calling notifyDataSetChanged is how new rows appear.
     */
    private var recipients: ArrayList<Recipient> = ArrayList()
    private var deleteRecipients: ArrayList<Recipient> = ArrayList()

    init {
        // Hands the presenter to the view as soon as it is built.
        view.onItem(this)
    }

    private fun setupDeleteRecycler() {
        deleteRecycler.layoutManager = LinearLayoutManager(activity)
        deleteAdapter = RecipientAdapter(service, deleteRecipients, activity)
        deleteRecycler.adapter = deleteAdapter
    }

    private fun setupRecipientRecycler() {
        recipientAdapter = RecipientAdapter2(service, recipients, activity)

        recipientRecycler.layoutManager = LinearLayoutManager(activity)
        recipientRecycler.addItemDecoration(ColorDividerItemDecoration("#DFDFDF"))
        recipientRecycler.adapter = recipientAdapter
    }

    /**
     * Replaces the stored view and reads both RecyclerViews from it. The first non-empty page
     * calls a setup method that uses these lateinit fields, so this must have run by then.
     */
    override fun onResult(view: InternationalFirstView) {
        this.view = view
        this.view.onStart2()
        this.recipientRecycler = view.getRecipientRecycler()
        this.deleteRecycler = view.getDeleteRecycler()
    }

    /**
     * Empty pages are ignored. For example, a first page of 3 finds the list empty, builds the
     * recycler and adapter, and shows 3 rows; a second page of 2 only appends, giving 5.
     */
    private fun appendDeleteRecipients(list: List<Recipient>) {
        if (list.isNotEmpty()) {
            if (deleteRecipients.isEmpty()) {
                setupDeleteRecycler()
            }

            for (item in list) {
                deleteRecipients.add(item)
            }

            deleteAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Same flow as appendDeleteRecipients: an empty list does nothing, and the first non-empty
     * page sets up the recycler before its rows are added.
     */
    private fun appendRecipients(list: List<Recipient>) {
        if (list.isNotEmpty()) {
            if (recipients.isEmpty()) {
                setupRecipientRecycler()
            }

            for (item in list) {
                recipients.add(item)
            }

            recipientAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Disposes the latest handle, then disposes and drops every tracked request.
     */
    override fun disposeRequests() {
        disposable?.dispose()
        disposables.clear()
    }

    /**
     * This empties the backing lists and tells both adapters.
     */
    override fun clearRecipients() {
        recipients.clear()
        deleteRecipients.clear()
        recipientAdapter?.notifyDataSetChanged()
        deleteAdapter?.notifyDataSetChanged()
    }

    override fun loadRecipientPage(page: Int) {
        // The list is kept here and acted on only in onComplete, so an error, which ends the
        // stream without onComplete, changes nothing on screen.
        var response: List<Recipient>? = null

        disposable = service.getRecipientInfo(page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                response = it
            }, {
                Logger.debug("get recipient error : $it")
            }, {
                Logger.debug("Recipient data page $page: $response")

                // Only an empty first page shows the empty state. Any other result hides it and is
                // appended; for example, page 1 with 4 items hides the placeholder and adds 4
                // rows.
                if (page == 1 && (response == null || response!!.isEmpty())) {
                    view.showEmptyState()
                } else {
                    view.hideEmptyState()
                    appendRecipients(response!!)
                }
            })
    }

    override fun loadDeletePage(page: Int) {
        var response: List<Recipient>? = null

        disposable = service.getRecipientInfo(page)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                response = it
            }, {
                Logger.debug("get recipient error : $it")
            }, {
                Logger.debug("Delete data page $page: $response")

                // An empty first page only logs, leaving the rows already in delete mode
                // untouched.
                if (page == 1 && (response == null || response!!.isEmpty())) {
                    Logger.debug("no delete data")
                } else {
                    // Each entry into delete mode reloads page 1, so the earlier pages are
                    // dropped instead of being shown twice.
                    if (page == 1) deleteRecipients.clear()
                    appendDeleteRecipients(response!!)
                }
            })
    }
}
