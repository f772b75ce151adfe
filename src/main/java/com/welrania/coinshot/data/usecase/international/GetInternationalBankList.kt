/*
 * Fetches banks for a country and remittance method straight from the repository and adds no
 * schedulers, so the subscriber decides the threads.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetInternationalBankList(private val repository: ServiceRepository) {

    operator fun invoke(country: String, method: String): Observable<List<Bank>> {
        return repository.getBankList(country, method)
    }
}
