/*
 * Fetches wallet information through the repository on the IO scheduler. Results stay off the main
 * thread unless the caller observes elsewhere.
 */
package com.welrania.coinshot.data.usecase.wallet

import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GetWalletInfo(private val repository: ServiceRepository) {
    operator fun invoke(): Observable<WalletInfo> =
        repository.getWalletInfo().subscribeOn(Schedulers.io())
}
