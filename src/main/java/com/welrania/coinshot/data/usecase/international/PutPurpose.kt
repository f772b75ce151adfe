package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Purpose
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.repository.ServiceRepository
import k.a.e
import k.a.l.b.a

class PutPurpose constructor(private val repository: ServiceRepository) {

    /**
     * Same y then n chain as the other wallet and transaction Put use cases.
     */
    operator fun invoke(type: String, tid: String, body: Purpose): e<Transaction> =
        repository.putPurpose(type, tid, body).y(k.a.r.a.a())
            .n(a.a())

}
