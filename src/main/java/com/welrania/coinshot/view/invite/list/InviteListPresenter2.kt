/*
 * Loads the user's invitees in batches from the API and shows them in a RecyclerView, with an
 * empty state when the first request returns nothing. The presenter hands itself to the view in
 * init. Later, onResult supplies the view and its recycler, and that must happen before any batch
 * arrives. Each request runs on the IO scheduler and reports back on the main thread. Batches are
 * appended to one list that the adapter reads directly, and cancelRequests cancels pending
 * requests and empties that list.
 */
package com.welrania.coinshot.view.invite.list

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.data.Invite
import com.welrania.coinshot.data.Invitees
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InviteListPresenter2 (private val context: Context,
                           private var view: InviteListView,
                           private val service: RetrofitService): InviteListPresenter {

    /**
     * Every request's handle is also kept in disposables, which cancelRequests clears.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds the latest request handle, and the setter also registers it with disposables. So
     * release disposes only this most recent request, while cancelRequests clears every one.
     */
    private var disposable: Disposable? = null
        set(value) { field = value; value?.let { disposables.add(it) } }

    /**
     * Assigned in onResult and read by setupRecycler, so onResult must have run before the first
     * non-empty batch is added.
     */
    private lateinit var recycler: RecyclerView
    private var adapter : InviteeListAdapter? = null
    /**
     * The adapter is built on this same list, so appending here and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private val invitees = ArrayList<Invitees>()

    init {
        view.onItem(this)
    }

    private fun addInvitees(list: List<Invitees>){

        // An empty batch changes nothing, and it does not trigger the first-time recycler setup
        // either.
        if(list.isNotEmpty()){

            // An empty list means no batch is showing: either nothing has loaded yet, or
            // cancelRequests emptied it. In both cases the recycler is set up with a fresh adapter
            // before appending.
            if(invitees.isEmpty()){
                setupRecycler()
            }

            for(data in list){
                invitees.add(data)
            }
            adapter?.notifyDataSetChanged()
        }
    }

    private fun setupRecycler(){
        recycler.setVisibility(View.VISIBLE)
        recycler.setLayoutManager(LinearLayoutManager(context))
        adapter = InviteeListAdapter(invitees, context)
        recycler.setAdapter(adapter)
    }

    override fun onResult(view: InviteListView) {
        this.view = view
        view.onStart2()
        recycler = view.getInviteRecycler()
    }


    /**
     * Passes 10 and offset to getInvitees. The value handler only keeps the result, and the
     * completion handler decides what to show. On error the completion handler never runs, so the
     * screen is left as it was.
     */
    override fun loadInvitees(offset: Int) {

        var list : List<Invitees>? = null

        // subscribeOn runs the request on the IO scheduler wherever it sits in the chain.
        // observeOn delivers the handlers on the main thread, where views may be touched.
        this.disposable = service.getInvitees(10, offset)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    list = it
                    Logger.debug("get invitees : $it")
                },
                {
                    Logger.debug("get invitees error : $it")
                },
                {
                    // Only a request with offset 1 can show the empty state. For example, offset 1
                    // with an empty or absent result shows it and stops. Offset 1 with three items
                    // hides it and appends them.
                    if(offset == 1){
                        if(list.isNullOrEmpty()){
                            view.showEmptyState()
                            return@subscribe
                        }
                    }

                    view.hideEmptyState()
                    addInvitees(list!!)
                }
            )
    }

    override fun release() {
        disposable?.dispose()
    }

    override fun loadInviteInfo() {

        var info : Invite? = null

        this.disposable = service.getInvite()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    info = it
                    Logger.debug("get invite : $it")
                },
                {
                    Logger.debug("get invite error : $it")
                },
                {
                    view.showInviteInfo(info!!)
                }
            )
    }

    /**
     * Clearing rather than disposing keeps disposables usable for later requests. Emptying
     * invitees also makes the next non-empty batch rebuild the adapter.
     */
    override fun cancelRequests() {
        disposables.clear()
        invitees.clear()
        adapter?.notifyDataSetChanged()
    }
}
