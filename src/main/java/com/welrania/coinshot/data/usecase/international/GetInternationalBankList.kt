package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.repository.ServiceRepository
import k.a.e

class GetInternationalBankList(private val repository: ServiceRepository) {

    operator fun invoke(country: String, method: String): e<List<Bank>> {
        // country and method go through in that order, and neither may be null.
        return repository.getBankList(country, method)
    }
}
