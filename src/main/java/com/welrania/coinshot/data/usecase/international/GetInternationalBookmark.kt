/*
 * Fetches the bookmarked countries as InternationalCountry items and applies no schedulers, so
 * threading is left to the caller.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.InternationalCountry
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetInternationalBookmark(private val repository: ServiceRepository) {

    operator fun invoke(): Observable<List<InternationalCountry>> {
        return repository.getInternationalBookmark()
    }
}
