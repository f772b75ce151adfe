/*
 * Fetches the list of method strings for a transaction id, subscribing on the IO scheduler and
 * delivering results on the Android main thread.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetTransactionMethod(private val repository: ServiceRepository) {

    operator fun invoke(tid: String): Observable<List<String>> {
        return repository.getTransactionMethod(tid).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
    }
}
