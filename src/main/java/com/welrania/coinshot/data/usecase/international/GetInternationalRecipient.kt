package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.repository.ServiceRepository
import k.a.e
import k.a.l.b.a

class GetInternationalRecipient(private val repository: ServiceRepository) {

    operator fun invoke(id: Int): e<Recipient> {
        // id is passed through unchanged. y is applied first, then n.
        return repository.getRecipient(id).y(k.a.r.a.a()).n(
            a.a()
        )
    }
}
