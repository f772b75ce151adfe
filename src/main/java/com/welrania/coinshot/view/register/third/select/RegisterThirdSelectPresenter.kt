/*
 * Presenter contract that adds a registration status check to the view callback it extends.
 */
package com.welrania.coinshot.view.register.third.select

import com.welrania.coinshot.comm.ValueCallback2

interface RegisterThirdSelectPresenter: ValueCallback2<RegisterThirdSelectView>{

    fun checkRegistrationStatus()
}
