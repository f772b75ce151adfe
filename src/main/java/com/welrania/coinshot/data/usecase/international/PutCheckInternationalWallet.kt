/*
 * Sends a deposit method to the repository's international wallet check and emits the
 * WalletTransferable result. The repository takes the body before tid. The request runs on the IO
 * scheduler and results arrive on the Android main thread.
 */
package com.welrania.coinshot.data.usecase.international

import com.welrania.coinshot.data.DepositMethod
import com.welrania.coinshot.data.WalletTransferable
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PutCheckInternationalWallet constructor(private val repository: ServiceRepository) {

    operator fun invoke(type: String, tid: String, body: DepositMethod): Observable<WalletTransferable> =
        repository.putCheckInternationalWallet(type, body, tid).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

}
