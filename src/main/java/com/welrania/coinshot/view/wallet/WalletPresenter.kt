package com.welrania.coinshot.view.wallet

import com.welrania.coinshot.comm.ValueCallback2

/**
 * The WalletView is delivered through ValueCallback2; history results go into the recycler that
 * view supplies.
 */
interface WalletPresenter: ValueCallback2<WalletView> {

    /** 월렛 충전 및 사용 내역 가져오기 */
    fun fetchHistory(walletHistoryMethod: String, isBalanceVisible: Boolean)

    /** 월렛 충전 및 사용 내역 다음 페이지 가져오기 */
    fun fetchHistoryPage(page: Int, walletHistoryMethod: String, isBalanceVisible: Boolean)

    /** 사용 가능한 내역 타입 가져오기 */
    fun fetchHistoryMethods()

    /** rx 구독 취소 */
    fun dispose()

    /** 목록 clear */
    fun clearHistory()

    /** AutoDebit list 가져오기 */
    fun fetchAutoDebitList()

    /** 월렛 상태 가져오기*/
    fun getWalletInfo()
}
