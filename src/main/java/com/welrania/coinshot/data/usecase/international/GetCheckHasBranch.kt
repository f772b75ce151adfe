/*
 * Passes index as the repository's size argument and emits the raw Response, whose status code the
 * caller must read; no schedulers are applied.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import retrofit2.Response

class GetCheckHasBranch(private val repository: ServiceRepository) {

    operator fun invoke(index: Int): Observable<Response<Void>> {
        return repository.checkHasBranch(index)
    }
}
