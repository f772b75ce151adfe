/*
 * Fetches relation entries as a mutable ArrayList of Bank for the given size, with no schedulers
 * applied.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetRelationList(private val repository: ServiceRepository) {

    operator fun invoke(size: Int): Observable<ArrayList<Bank>> {
        return repository.getRelationList(size)
    }
}
