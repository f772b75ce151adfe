package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.repository.ServiceRepository
import k.a.e
import k.a.l.b.a

class DeleteRecipientList(private val repository: ServiceRepository) {

    operator fun invoke(param: String): e<List<Recipient>> {
        // param is passed through unchanged. y is applied first, then n.
        return repository.deleteRecipientList(param).y(k.a.r.a.a())
            .n(a.a())
    }
}
