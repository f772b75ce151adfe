/*
 * Loads one international history record by id and exposes it as LiveData, reporting progress
 * through the network state inherited from the base class. loadHistory marks Loading and adds the
 * use-case subscription to the base class's disposable container. On success it sets Success and
 * then publishes the record. On failure it sets Error with the throwable and leaves history
 * unchanged.
 */
package com.welrania.coinshot.view.international.renew.complete

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welrania.coinshot.comm.BaseViewModel
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.NetworkState
import com.welrania.coinshot.data.usecase.international.GetInternationalHistoryDetail
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader

class InternationalCompleteViewModel(
    private val historyUseCase: GetInternationalHistoryDetail
) : BaseViewModel() {

    private val labels = MessageLoader

    private val mutableHistory = MutableLiveData<InternationalHistory>()
    val history: LiveData<InternationalHistory> = mutableHistory

    fun loadHistory(id: Int) {
        mutableNetworkState.value = NetworkState.Loading
        outerCompositeDisposable.add(historyUseCase(id)
            .subscribe({ onHistoryLoaded(it) }) { onHistoryFailed(it) })
    }

    private fun onHistoryLoaded(history: InternationalHistory) {
        mutableNetworkState.value = NetworkState.Success
        Logger.debug("get international history : $history")
        // Assigning value requires the main thread, so the use case's result must be delivered
        // there.
        mutableHistory.value = history
    }

    private fun onHistoryFailed(e: Throwable) {
        mutableNetworkState.value = NetworkState.Error(e)
    }
}
