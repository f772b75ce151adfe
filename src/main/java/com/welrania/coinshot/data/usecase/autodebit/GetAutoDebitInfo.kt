/*
 * Fetches the auto-debit account list, subscribing on the IO scheduler and delivering results on
 * the Android main thread.
 */
package com.welrania.coinshot.data.usecase.autodebit

import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetAutoDebitInfo(private val repository: ServiceRepository) {

    /**
     * invoke is not declared operator, so callers must write invoke() explicitly.
     */
    fun invoke(): Observable<List<AutoDebitAccount>> {
        return repository.getAutoDebitInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
