/*
 * View model base that holds a network-state LiveData starting as Success, writable by subclasses
 * and read-only from outside. It also holds one CompositeDisposable for subscriptions, which is
 * disposed when the view model is cleared.
 */
package com.welrania.coinshot.comm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welrania.coinshot.data.NetworkState
import com.welrania.coinshot.util.Logger
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel : ViewModel() {
    private val networkState = MutableLiveData<NetworkState>(NetworkState.Success)
    private val compositeDisposable = CompositeDisposable()

    val outerCompositeDisposable: CompositeDisposable
        get() = compositeDisposable

    protected val mutableNetworkState: MutableLiveData<NetworkState>
        get() = networkState

    val liveNetworkState: LiveData<NetworkState>
        get() = networkState

    override fun onCleared() {
        super.onCleared()
        // The guard limits dispose and the log message to a single run.
        if (compositeDisposable.isDisposed.not()) {
            compositeDisposable.dispose()
            Logger.debug("compositeDisposable disposed")
        }
    }
}
