/*
 * Declares what the device detail screen asks of its presenter: load a device, format its plans,
 * join a plan and detach.
 */
package com.welrania.coinshot.view.mobile.join.device.detail

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.MvnoPlan

interface MobileDeviceDetailPresenter: ValueCallback2<DeviceDetailView> {
 	fun loadDevice(deviceSeq: Long)
	fun showPlans(plan_list: ArrayList<MvnoPlan>)
	fun joinPlan(deviceSeq: Long, selectedPlanSeq: Long)
	fun detachView()
}
