/*
 * Contract the pickup activity implements so its presenter can reach it.
 */
package com.welrania.coinshot.view.mobile.join.pickup.method

import com.welrania.coinshot.comm.LoadCallback

interface PickupMethodView : LoadCallback<PickupMethodPresenter>
