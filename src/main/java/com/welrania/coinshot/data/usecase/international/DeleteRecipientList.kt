/*
 * Sends the param string to the recipient-list delete call, runs it on the IO scheduler and emits
 * the returned recipient list on the Android main thread.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteRecipientList(private val repository: ServiceRepository) {

    operator fun invoke(param: String): Observable<List<Recipient>> {
        return repository.deleteRecipientList(param).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
