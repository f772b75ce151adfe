/*
 * Fetches remittance notices for an id directly from the repository with no schedulers set, so the
 * caller chooses the threads.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Notice
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetRemittanceNotice(private val repository: ServiceRepository) {

    operator fun invoke(id: Int): Observable<List<Notice>> {
        return repository.getRemittanceNotice(id)
    }
}
