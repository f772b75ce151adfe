/*
 * Date presenter: a ValueCallback2 over DateView that also has dispose.
 */
package com.welrania.coinshot.view.transaction.date

import com.welrania.coinshot.comm.ValueCallback2

interface DatePresenter : ValueCallback2<DateView> {
    fun dispose()
}
