/*
 * Fetches notifications one page at a time from the service, groups them under day headers, and
 * feeds them into a list shared with the adapter it creates. Each request is subscribed on the io
 * scheduler and observed on the main thread, and only on completion passes the page to
 * handleResult; an error is only logged. The first page that arrives while the list is empty
 * builds a fresh adapter and attaches it to the view's RecyclerView, and later pages append to it.
 * The view can be swapped through onResult, and dispose cancels every tracked request.
 */
package com.welrania.coinshot.view.notification

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.welrania.coinshot.data.Notification
import com.welrania.coinshot.data.NotificationHeader
import com.welrania.coinshot.data.NotificationParent
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable

class NotificationPresenterImpl(private val context: Context, private var view: NotificationView, private val service: RetrofitService)
    : NotificationPresenter {

    private var disposable : Disposable? = null

    private val disposables = CompositeDisposable()

    private var adapter : NotificationAdapter? = null

    /**
     * Shared by reference with the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private val items : MutableList<NotificationParent> = ArrayList()

    init {
        // Registers itself with the view right away, which sets the activity's presenter field.
        view.onItem(this)
    }

    private fun handleResult(page: Int, notifications: List<Notification>?) {
        // Only page 1 can trigger the empty state; an empty later page adds nothing.
        when {
            (page == 1) ->
                when {
                    (notifications == null || notifications.isEmpty()) -> view.showEmptyState()
                    else -> buildList(notifications)
                }
            else -> buildList(notifications!!)
        }
    }

    private fun buildList(notifications: List<Notification>) {
        if (notifications.isNotEmpty()) {
            makeList(notifications).let { (map, list) ->
                if (items.isEmpty()) setupRecycler()
                // Days are compared as yyyy-MM-dd strings; the first header uses the first
                // notification's day, so notifications on days A, A, B yield header A, the two A
                // items, header B, then the B item.
                var prevDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.KOREA)
                        .parse(notifications[0].create_dt)
                        .let { SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(it) }
                list.add(NotificationHeader(prevDate))
                for (notification in map.keys) {
                    if (prevDate != map[notification]) {
                        prevDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.KOREA)
                                .parse(notification.create_dt)
                                .let { SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(it) }
                        list.add(NotificationHeader(prevDate))
                    }
                    list.add(notification)
                }
                items.addAll(list)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun makeList(notifications: List<Notification>) : Pair<Map<Notification, String>, MutableList<NotificationParent>> {
        Logger.debug("makeList : ${Thread.currentThread().name}")

        // associateBy keeps input order, which buildList relies on; notifications that compare
        // equal share one key, so only one of them is listed.
        val map = notifications.withIndex().associateBy ({ it.value }, {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.KOREA)
                    .parse(notifications[it.index].create_dt)
                    .let { SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(it) } })
        val list = mutableListOf<NotificationParent>()

        return Pair(map, list)
    }

    private fun setupRecycler() {
        val recycler = view.getRecyclerView()

        adapter = NotificationAdapter(items, context)

        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
    }

    override fun onResult(view: NotificationView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {
        disposables.clear()
    }

    override fun loadPage(page: Int) {
        // Holds the last value from onNext so the completion callback can hand it to handleResult;
        // it stays null if nothing arrives.
        var notifications : List<Notification>? = null

        // Each handle is also kept in disposables, so dispose() reaches every request.
        disposable = service.getNotification(page)
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    Logger.debug("thread : ${Thread.currentThread().name}")
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { notifications ->
                    Logger.debug("thread : ${Thread.currentThread().name}")
                }
                .subscribe(
                        { t ->
                            notifications = t
                            Logger.debug("get notification : page = $page: $t")
                        },
                        { t ->
                            Logger.debug("get notification error : $t")
                        },
                        {
                            handleResult(page, notifications)
                        })
        disposable?.let { disposables.add(it) }
    }

    override fun clear() {
        // The adapter is notified here. The next buildList rebuilds it, because items is
        // empty.
        items.clear()
        adapter?.notifyDataSetChanged()
    }
}
