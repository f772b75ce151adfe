/*
 * View contract for the refund-account popup, with no members of its own.
 */
package com.welrania.coinshot.view.wallet.setting.popup

import com.welrania.coinshot.comm.LoadCallback

interface WalletRefundView : LoadCallback<WalletRefundPresenter>
