package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable as e
import retrofit2.Response as r

class GetCheckHasRelation(private val repository: ServiceRepository) {

    operator fun invoke(index: Int): e<r<Void>> {
        // index is passed as the size argument of checkHasRelation.
        return repository.checkHasRelation(index)
    }
}
