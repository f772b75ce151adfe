/*
 * Presenter contract for the popup, adding nothing beyond ValueCallback2 typed to its view.
 */
package com.welrania.coinshot.view.transaction.popup

import com.welrania.coinshot.comm.ValueCallback2

interface TransactionPopupPresenter : ValueCallback2<TransactionPopupView>
