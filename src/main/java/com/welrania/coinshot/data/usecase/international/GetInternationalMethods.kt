/*
 * Fetches remittance methods for a country through the repository's getRemittanceMethod, which
 * calls getRemittanceMethodRenew. No schedulers are applied.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.InternationalMethod
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetInternationalMethods(private val repository: ServiceRepository) {

    operator fun invoke(country: String): Observable<List<InternationalMethod>> {
        return repository.getRemittanceMethod(country)
    }
}
