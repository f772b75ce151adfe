package com.welrania.coinshot.data.usecase.branch

import com.welrania.coinshot.data.BranchOffline
import com.welrania.coinshot.data.repository.ServiceRepository
import k.a.e
import k.a.r.a

class GetBranchOffline(private val repository: ServiceRepository) {

    operator fun invoke(language: String): e<List<BranchOffline>> {
        // n is applied before y, the reverse of the order in GetAutoDebitInfo.
        return repository.getBranchOffline(language)
            .n(k.a.l.b.a.a())
            .y(a.a())
    }
}
