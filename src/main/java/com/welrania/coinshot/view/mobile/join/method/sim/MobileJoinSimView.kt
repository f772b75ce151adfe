/*
 * View contract for the USIM method screen; it gets its presenter through LoadCallback.
 */
package com.welrania.coinshot.view.mobile.join.method.sim

import com.welrania.coinshot.comm.LoadCallback

interface MobileJoinSimView : LoadCallback<MobileJoinSimPresenter>
