package com.welrania.coinshot.view.mobile.join.pickup.delivery

import com.welrania.coinshot.comm.LoadCallback

/**
 * Delivery screen view, loaded with its MobileJoinDeliveryPresenter.
 */
interface MobileJoinDeliveryView : LoadCallback<MobileJoinDeliveryPresenter>
