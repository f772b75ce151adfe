/*
 * View contract for the auto-debit popup, receiving its presenter through onItem.
 */
package com.welrania.coinshot.view.local.amount.autodebit

import com.welrania.coinshot.comm.LoadCallback

interface AutoPayView : LoadCallback<AutoPayPresenter>
