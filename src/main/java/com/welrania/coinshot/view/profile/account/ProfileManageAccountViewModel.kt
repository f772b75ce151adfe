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
import k.a.l.b.a

/**
 * Holds the account list, the account URL and the last delete result. Each request sets
 * mutableNetworkState to Loading first, and then to Success or Error.
 */
class ProfileManageAccountViewModel(private val repository: ServiceRepository) : BaseViewModel() {
    private val accountList = MutableLiveData<List<TotalAccount>>()
    private val accountUrl = MutableLiveData<TotalAccountUrl>()

    private val deleteResult = MutableLiveData<Boolean>()

    /**
     * Lets the screen overwrite deleteResult without sending a request.
     */
    fun setDeleteResult(result: Boolean) {
        deleteResult.o(result)
    }

    fun deleteAccount(verificationSeq: Int) {
        mutableNetworkState.o(NetworkState.Loading)

        // Only verificationSeq is sent; the other two Bank fields stay null.
        val disposable = repository.deleteTotalAccount(Bank(verificationSeq, null, null)).e(k.a.r.a.a()).b(a.a())
            .c({ result ->
                deleteResult.o(result)
                mutableNetworkState.o(NetworkState.Success)
            }, { error ->
                mutableNetworkState.o(NetworkState.Error(error))
            })

        compositeDisposable.b(disposable)
    }

    fun loadAccounts() {
        mutableNetworkState.o(NetworkState.Loading)

        // Success is set only in the last callback, not when data arrives. On error, accountList
        // keeps its previous value.
        val disposable = repository.getTotalAccount().y(k.a.r.a.a()).n(a.a())
            .v(
                { data ->
                    Logger.i("get account list: $data")
                    accountList.o(data)
                },
                { throwable ->
                    Logger.i("get account list error: $throwable")
                    mutableNetworkState.o(NetworkState.Error(throwable))
                },
                {
                    mutableNetworkState.o(NetworkState.Success)
                }
            )

        compositeDisposable.b(disposable)
    }

    fun loadAccountUrl() {
        mutableNetworkState.o(NetworkState.Loading)

        val disposable = repository.getTotalAccountUrl().y(k.a.r.a.a()).n(a.a())
            .v(
                { data ->
                    Logger.i("get url info: $data")
                    accountUrl.o(data)
                },
                { error ->
                    Logger.i("get url info: $error")
                    mutableNetworkState.o(NetworkState.Error(error))
                },
                {
                    mutableNetworkState.o(NetworkState.Success)
                }
            )

        compositeDisposable.b(disposable)
    }

    /**
     * Exposed as read-only LiveData so that only this class writes the list.
     */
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
