package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class GetInternationalHistoryDetail(private val repository: ServiceRepository) {

    operator fun invoke(id: Int): Observable<InternationalHistory> {
        // y is applied first, then n, as in GetInternationalRecipient and GetTransactionMethod.
        return repository.getInternationalHistoryDetail(id).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
