/*
 * Updates the recipient with the given id through the repository, subscribing on IO. Results are
 * not moved to the main thread.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class PutRecipient constructor(private val repository: ServiceRepository) {

    operator fun invoke(id: Int, body: Recipient): Observable<Recipient> =
        repository.putRecipient(id, body).subscribeOn(Schedulers.io())
}
