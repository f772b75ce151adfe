/*
 * View contract for the payment-type screen; it receives its presenter through LoadCallback.
 */
package com.welrania.coinshot.view.mobile.join.pay.select

import com.welrania.coinshot.comm.LoadCallback

interface MobileJoinPaySelectView : LoadCallback<MobileJoinPaySelectPresenter>
