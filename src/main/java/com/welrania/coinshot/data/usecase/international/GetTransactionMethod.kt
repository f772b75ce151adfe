package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.repository.ServiceRepository
import k.a.e
import k.a.l.b.a

class GetTransactionMethod(private val repository: ServiceRepository) {

    operator fun invoke(tid: String): e<List<String>> {
        // The result is a list of strings. y is applied first, then n.
        return repository.getTransactionMethod(tid).y(k.a.r.a.a()).n(
            a.a()
        )
    }
}
