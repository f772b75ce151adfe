package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable as e

class GetRelationList(private val repository: ServiceRepository) {

    operator fun invoke(size: Int): e<ArrayList<Bank>> {
        // size is passed through as is, and the result is a mutable ArrayList.
        return repository.getRelationList(size)
    }
}
