/*
 * Sends a WalletAmount for the given type and tid to the repository and emits the resulting
 * Calculate. The request runs on the IO scheduler and results arrive on the main thread.
 */
package com.welrania.coinshot.data.usecase.wallet

import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.WalletAmount
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PutComplexWalletAmount(private val repository: ServiceRepository) {

    operator fun invoke(type: String, tid: String, body: WalletAmount): Observable<Calculate> =
        repository.putComplexWalletAmount(type, tid, body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

}
