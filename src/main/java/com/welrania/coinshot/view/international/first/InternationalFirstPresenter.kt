/*
 * Operations a view uses to page in, clear and cancel loading of recipient lists in normal and
 * delete modes.
 */
package com.welrania.coinshot.view.international.first

import com.welrania.coinshot.comm.ValueCallback2

interface InternationalFirstPresenter: ValueCallback2<InternationalFirstView> {
    fun disposeRequests()
    fun clearRecipients()
    fun loadRecipientPage(page: Int)
    fun loadDeletePage(page: Int)
}
