/*
 * Fetches a single recipient by id, subscribing on the IO scheduler and emitting on the Android
 * main thread so subscribers can update views directly.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetInternationalRecipient(private val repository: ServiceRepository) {

    operator fun invoke(id: Int): Observable<Recipient> {
        return repository.getRecipient(id).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        )
    }
}
