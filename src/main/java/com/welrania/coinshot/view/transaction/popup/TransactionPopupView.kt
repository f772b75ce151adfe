/*
 * View contract for the popup, with LoadCallback typed to its presenter.
 */
package com.welrania.coinshot.view.transaction.popup

import com.welrania.coinshot.comm.LoadCallback

interface TransactionPopupView : LoadCallback<TransactionPopupPresenter>
