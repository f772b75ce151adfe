/*
 * Creates a recipient with the subscription on the IO scheduler but applies no observeOn, so any
 * switch to the main thread is left to the caller.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class PostRecipient(private val repository: ServiceRepository) {

    operator fun invoke(body: Recipient): Observable<Recipient> {
        return repository.postNewRecipient(body).subscribeOn(Schedulers.io())
    }
}
