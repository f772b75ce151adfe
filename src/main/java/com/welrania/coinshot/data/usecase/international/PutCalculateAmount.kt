/*
 * Sends the type, tid and body to the repository's amount calculation and subscribes on the IO
 * scheduler, so results stay on a background thread unless the caller switches threads.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.CalculateBody
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class PutCalculateAmount constructor(
    private val repository: ServiceRepository
) {
    operator fun invoke(type: String, tid: String, body: CalculateBody): Observable<Calculate> =
        repository.calculateAmount(type, tid, body).subscribeOn(Schedulers.io())
}
