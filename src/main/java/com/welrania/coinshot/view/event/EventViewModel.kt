/*
 * Loads one page of events and publishes those matching a type through eventsLiveData, reporting
 * progress on the shared network state. The Rx chain fetches on the IO scheduler, filters,
 * collects the results into a list and delivers them on the main thread. The subscription is added
 * to outerCompositeDisposable.
 */
package com.welrania.coinshot.view.event

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welrania.coinshot.comm.BaseViewModel
import com.welrania.coinshot.data.Event
import com.welrania.coinshot.data.NetworkState
import com.welrania.coinshot.data.usecase.event.GetEvents
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EventViewModel(
        private val getEvents: GetEvents
): BaseViewModel() {
    private val events = MutableLiveData<List<Event>>()
    val eventsLiveData: LiveData<List<Event>> = events

    fun loadEvents(lang: String, page: Int, type: String) {
        mutableNetworkState.setValue(NetworkState.Loading)

        // flatMapIterable splits each emitted list into single events. The filter keeps those
        // whose ongoing flag is true for type "ongoing", or whose ended flag is true for any other
        // type, so a null flag is dropped.
        val disposable = getEvents(lang, page)
                .subscribeOn(Schedulers.io())
                .flatMapIterable { it }
                .filter { response ->
                    when (type) {
                        "ongoing" -> response.ongoing
                        else -> response.ended
                    } == true
                }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    mutableNetworkState.setValue(NetworkState.Success)
                    // Each call replaces the list rather than appending, so loading another page
                    // overwrites the previous one.
                    events.setValue(data)

                    Logger.debug("get events : $data")
                }, {
                    mutableNetworkState.setValue(NetworkState.Error(it))
                })

        outerCompositeDisposable.add(disposable)
    }
}
