/*
 * Presenter contract: loads terms and signup method, submits the chosen type, and cancels
 * requests.
 */
package com.welrania.coinshot.view.mobile.join.type

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinTypePresenter :ValueCallback2<MobileJoinTypeView>{
    fun cancel()
    fun loadMvnoTerms()
    fun getMvno()
    fun submitTerms(type:String)
}
