package com.welrania.coinshot.data.usecase.autodebit

import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.repository.ServiceRepository
import k.a.e
import k.a.l.b.a

class GetAutoDebitInfo(private val repository: ServiceRepository) {

    /**
     * invoke is not an operator here, so callers must call invoke() by name. y is applied before
     * n.
     */
    fun invoke(): e<List<AutoDebitAccount>> {
        return repository.getAutoDebitInfo()
            .y(k.a.r.a.a())
            .n(a.a())
    }
}
