package com.welrania.coinshot.data.usecase.wallet

import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.repository.ServiceRepository
import io.reactivex.Observable as e
import io.reactivex.schedulers.Schedulers

class GetWalletInfo(private val repository: ServiceRepository) {
    /**
     * Only y is chained here, unlike PutComplexWalletAmount, which also chains n.
     */
    operator fun invoke(): e<WalletInfo> =
        repository.getWalletInfo().subscribeOn(Schedulers.io())
}
