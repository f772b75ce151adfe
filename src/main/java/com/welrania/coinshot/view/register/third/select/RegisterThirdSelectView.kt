/*
 * View contract with an empty body, so its members come from LoadCallback typed to this presenter.
 */
package com.welrania.coinshot.view.register.third.select

import com.welrania.coinshot.comm.LoadCallback

interface RegisterThirdSelectView : LoadCallback<RegisterThirdSelectPresenter> {

}
