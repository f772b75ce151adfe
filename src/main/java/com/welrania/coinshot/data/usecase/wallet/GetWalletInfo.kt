package com.welrania.coinshot.data.usecase.wallet

import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.repository.ServiceRepository
import k.a.e
import k.a.r.a

class GetWalletInfo(private val repository: ServiceRepository) {
    /**
     * Only y is chained here, unlike PutComplexWalletAmount, which also chains n.
     */
    operator fun invoke(): e<WalletInfo> =
        repository.getWalletInfo().y(a.a())
}
