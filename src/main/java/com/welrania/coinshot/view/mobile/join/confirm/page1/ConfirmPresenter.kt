/*
 * Contract for the signup-confirmation presenter: cancelling its request and loading the signup
 * record.
 */
package com.welrania.coinshot.view.mobile.join.confirm.page1

import com.welrania.coinshot.comm.ValueCallback2

interface ConfirmPresenter: ValueCallback2<ConfirmView> {
    fun dispose()
    fun loadSignup()
}
