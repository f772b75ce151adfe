/*
 * Declares loading the signup summary and releasing its pending request.
 */
package com.welrania.coinshot.view.mobile.join.confirm.page2

import com.welrania.coinshot.comm.ValueCallback2

interface ConfirmPresenter : ValueCallback2<ConfirmView> {

    fun loadMvnoSignup()

    fun dispose()
}
