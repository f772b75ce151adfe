/*
 * Submits a transaction request and emits the resulting Transaction, subscribing on the IO
 * scheduler. It applies no observeOn, so the caller decides where results are observed.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.TransactionRequest
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class PostTransaction(private val repository: ServiceRepository) {

    operator fun invoke(body: TransactionRequest): Observable<Transaction> {
        return repository.postTransactions(body).subscribeOn(Schedulers.io())
    }
}
