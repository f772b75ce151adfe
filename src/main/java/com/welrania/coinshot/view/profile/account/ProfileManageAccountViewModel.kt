/*
 * Loads the account list and an account URL, and deletes accounts, through ServiceRepository,
 * exposing each result as read-only LiveData. Each request sets the inherited network state to
 * Loading, runs on an IO thread, and delivers its result on the main thread, where LiveData values
 * may be set. Each request ends by setting Success or Error. Every subscription is added to the
 * inherited outerCompositeDisposable.
 */
package com.welrania.coinshot.view.profile.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welrania.coinshot.comm.BaseViewModel
import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.NetworkState
import com.welrania.coinshot.data.TotalAccount
import com.welrania.coinshot.data.TotalAccountUrl
import com.welrania.coinshot.data.repository.ServiceRepository
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfileManageAccountViewModel(private val repository: ServiceRepository) : BaseViewModel() {
    private val accountList = MutableLiveData<List<TotalAccount>>()
    private val accountUrl = MutableLiveData<TotalAccountUrl>()

    private val deleteResult = MutableLiveData<Boolean>()

    /**
     * Lets a caller replace the last delete result, since LiveData gives its current value to each
     * new observer.
     */
    fun setDeleteResult(result: Boolean) {
        deleteResult.value = result
    }

    fun deleteAccount(verificationSeq: Int) {
        mutableNetworkState.value = NetworkState.Loading

        // The account is identified only by verificationSeq, and Bank's other two arguments are
        // null. Success is set in the same callback that delivers the result.
        val disposable = repository.deleteTotalAccount(Bank(verificationSeq, null, null)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                deleteResult.value = result
                mutableNetworkState.value = NetworkState.Success
            }, { error ->
                mutableNetworkState.value = NetworkState.Error(error)
            })

        outerCompositeDisposable.add(disposable)
    }

    fun loadAccounts() {
        mutableNetworkState.value = NetworkState.Loading

        // Each emitted list replaces accountList, but Success is set only when the stream
        // completes, so the state stays Loading until then. An error leaves the previous list in
        // place.
        val disposable = repository.getTotalAccount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data ->
                    Logger.i("get account list: $data")
                    accountList.value = data
                },
                { throwable ->
                    Logger.i("get account list error: $throwable")
                    mutableNetworkState.value = NetworkState.Error(throwable)
                },
                {
                    mutableNetworkState.value = NetworkState.Success
                }
            )

        outerCompositeDisposable.add(disposable)
    }

    fun loadAccountUrl() {
        mutableNetworkState.value = NetworkState.Loading

        // Follows the same flow as loadAccounts: accountUrl keeps its last value when an error
        // occurs.
        val disposable = repository.getTotalAccountUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data ->
                    Logger.i("get url info: $data")
                    accountUrl.value = data
                },
                { error ->
                    Logger.i("get url info: $error")
                    mutableNetworkState.value = NetworkState.Error(error)
                },
                {
                    mutableNetworkState.value = NetworkState.Success
                }
            )

        outerCompositeDisposable.add(disposable)
    }

    fun getAccountList(): LiveData<List<TotalAccount>> {
        return accountList
    }

    fun getAccountUrl(): LiveData<TotalAccountUrl> {
        return accountUrl
    }

    fun getDeleteResult(): LiveData<Boolean> {
        return deleteResult
    }

}
