/*
 * Adds a country bookmark and emits the InternationalCountry list from the response. No schedulers
 * are applied, so the subscriber must choose its threads.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.InternationalBookmark
import com.welrania.coinshot.data.InternationalCountry
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class PostInternationalBookmark(private val repository: ServiceRepository) {

    operator fun invoke(body: InternationalBookmark): Observable<List<InternationalCountry>> {
        return repository.postInternationalBookmark(body)
    }
}
