/*
 * View contract for the payment-failed screen; it receives its presenter through LoadCallback.
 */
package com.welrania.coinshot.view.mobile.join.pay.complete

import com.welrania.coinshot.comm.LoadCallback

interface MobileJoinPayFailView : LoadCallback<MobileJoinPayFailPresenter>
