/*
 * Declares what the PIN screen asks of its presenter: editing the typed digits and releasing the
 * pending request.
 */
package com.welrania.coinshot.view.profile.autodebit.password

import com.welrania.coinshot.comm.ValueCallback2

interface AutoDebitPasswordPresenter : ValueCallback2<AutoDebitPasswordView> {

    fun dispose()

    fun clear()

    fun appendDigit(num: String)

    fun deleteDigit()

}
