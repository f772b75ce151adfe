package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.InternationalCountry
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable as e

class GetInternationalCountries(private val repository: ServiceRepository) {

    operator fun invoke(): e<List<InternationalCountry>> {
        // Goes through the repository's getCountryList, which calls getCountryListRenew on the
        // service.
        return repository.getCountryList()
    }
}
