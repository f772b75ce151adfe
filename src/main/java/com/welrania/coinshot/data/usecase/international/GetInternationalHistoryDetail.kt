package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.repository.ServiceRepository
import k.a.e
import k.a.l.b.a

class GetInternationalHistoryDetail(private val repository: ServiceRepository) {

    operator fun invoke(id: Int): e<InternationalHistory> {
        // y is applied first, then n, as in GetInternationalRecipient and GetTransactionMethod.
        return repository.getInternationalHistoryDetail(id).y(k.a.r.a.a())
            .n(a.a())
    }

}
