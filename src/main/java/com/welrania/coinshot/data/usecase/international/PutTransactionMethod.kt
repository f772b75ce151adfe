/*
 * Sends the chosen deposit method for a transaction, identified by type and tid, to the repository
 * and emits the DepositResponse. The work runs on the IO scheduler and results arrive on the
 * Android main thread.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.DepositMethod
import com.welrania.coinshot.data.DepositResponse
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PutTransactionMethod constructor(private val repository: ServiceRepository) {

    operator fun invoke(
        type: String,
        tid: String,
        body: DepositMethod
    ): Observable<DepositResponse> =
        repository.putTransactionMethod(type, tid, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
