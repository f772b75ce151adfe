/*
 * Fetches a page of events for a language, 20 per page, and applies no schedulers, so the caller
 * chooses the threads.
 */
package com.welrania.coinshot.data.usecase.event

import com.welrania.coinshot.data.Event
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetEvents(private val repository: ServiceRepository) {

    operator fun invoke(language: String, page: Int): Observable<List<Event>> {
        return repository.getEvents(language, page)
    }
}
