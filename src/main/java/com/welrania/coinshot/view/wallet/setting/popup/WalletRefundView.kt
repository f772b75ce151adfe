package com.welrania.coinshot.view.wallet.setting.popup

import com.welrania.coinshot.comm.LoadCallback as BaseView

/**
 * View side of the refund account popup. It receives its presenter through onItem.
 */
interface WalletRefundView : BaseView<WalletRefundPresenter>
