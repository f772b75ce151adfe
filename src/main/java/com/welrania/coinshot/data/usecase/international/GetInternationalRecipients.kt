/*
 * Fetches recipients for a country id, country, method type and optional currency, passing a null
 * currency through unchanged. Named arguments keep the four values bound correctly, and no
 * schedulers are applied.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable

class GetInternationalRecipients(private val repository: ServiceRepository) {

    operator fun invoke(
        countryId: Int,
        country: String,
        methodType: String,
        currency: String?
    ): Observable<List<Recipient>> {
        return repository.getRecipients(
            countryId = countryId,
            country = country,
            methodType = methodType,
            currency = currency
        )
    }
}
