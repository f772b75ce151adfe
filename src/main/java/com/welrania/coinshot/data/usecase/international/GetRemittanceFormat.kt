/*
 * Fetches remittance format entries for an id directly from the repository. The caller must supply
 * the threading, since none is set here.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetRemittanceFormat(private val repository: ServiceRepository) {

    operator fun invoke(id: Int): Observable<List<RemittanceFormat>> {
        return repository.getRemittanceFormat(id)
    }
}
