/*
 * Sends a Purpose for the given type and tid to the repository and emits the updated Transaction.
 * The request runs on the IO scheduler and results arrive on the Android main thread.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Purpose
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PutPurpose constructor(private val repository: ServiceRepository) {

    operator fun invoke(type: String, tid: String, body: Purpose): Observable<Transaction> =
        repository.putPurpose(type, tid, body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

}
