/*
 * Loads branch records for a language through the GetBranchOffline use case and publishes them as
 * LiveData. Failures are logged and reported through the network state inherited from
 * BaseViewModel. Each subscription goes into the inherited outerCompositeDisposable, so it is held
 * with the model's other work.
 */
package com.welrania.coinshot.view.branch

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welrania.coinshot.comm.BaseViewModel
import com.welrania.coinshot.data.BranchOffline
import com.welrania.coinshot.data.NetworkState
import com.welrania.coinshot.data.usecase.branch.GetBranchOffline
import com.welrania.coinshot.util.Logger

class BranchViewModel(
    private val getBranchOffline: GetBranchOffline,
) : BaseViewModel() {

    private val _branches = MutableLiveData<List<BranchOffline>>()
    val branches: LiveData<List<BranchOffline>> = _branches

    fun loadBranches(language: String) {
        val disposable = getBranchOffline(language)
            .subscribe(
                { branches -> onBranchesLoaded(branches) },
                { error -> onBranchesError(error) },
            )
        // Every call adds a further subscription to the same composite.
        outerCompositeDisposable.add(disposable)
    }

    private fun onBranchesLoaded(branches: List<BranchOffline>) {
        _branches.value = branches
        Logger.debug("get branch : $branches")
    }

    private fun onBranchesError(error: Throwable) {
        Logger.debug("get branch error : $error")
        // The error goes to the shared network state, not to branches, so the list shown before
        // the error stays in place.
        mutableNetworkState.value = NetworkState.Error(error)
    }
}
