/*
 * View contract for the charge detail screen, typed to its presenter.
 */
package com.welrania.coinshot.view.mobile.charge.detail

import com.welrania.coinshot.comm.LoadCallback

interface MobileChargeDetailView : LoadCallback <MobileChargeDetailPresenter>
