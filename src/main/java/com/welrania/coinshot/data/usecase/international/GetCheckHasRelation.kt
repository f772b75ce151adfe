/*
 * Passes index as the repository's size argument and emits the raw Response for the caller to
 * check by status code, with no schedulers applied.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import retrofit2.Response

class GetCheckHasRelation(private val repository: ServiceRepository) {

    operator fun invoke(index: Int): Observable<Response<Void>> {
        return repository.checkHasRelation(index)
    }
}
