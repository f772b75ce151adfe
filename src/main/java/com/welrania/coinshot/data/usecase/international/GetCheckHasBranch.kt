package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.repository.ServiceRepository
import k.a.e
import p.r

class GetCheckHasBranch(private val repository: ServiceRepository) {

    operator fun invoke(index: Int): e<r<Void>> {
        // index is passed as the size argument of checkHasBranch.
        return repository.checkHasBranch(index)
    }
}
