/*
 * Fetches the international country list, which the repository reads from getCountryListRenew. No
 * schedulers are applied here.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.InternationalCountry
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetInternationalCountries(private val repository: ServiceRepository) {

    operator fun invoke(): Observable<List<InternationalCountry>> {
        return repository.getCountryList()
    }
}
