/*
 * Operations the ask screen calls to reset, page and release inquiry loading.
 */
package com.welrania.coinshot.view.mobile.support.ask

import com.welrania.coinshot.comm.ValueCallback2

interface MobileSupportAskPresenter: ValueCallback2<MobileSupportAskView> {

	fun dispose()
	fun clearItems()
	fun loadPage(page: Int)
}
