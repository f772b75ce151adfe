/*
 * Fetches one international history entry by id, runs the request on the IO scheduler and delivers
 * the InternationalHistory on the Android main thread, ready for UI code.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetInternationalHistoryDetail(private val repository: ServiceRepository) {

    operator fun invoke(id: Int): Observable<InternationalHistory> {
        return repository.getInternationalHistoryDetail(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
