/*
 * Presenter contract: load signup type, load ID requirements, release subscriptions.
 */
package com.welrania.coinshot.view.mobile.join.info.select

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinSelectCertificatePresenter : ValueCallback2<MobileJoinSelectCertificateView> {
    fun getMvnoSignup()
    fun requestIdRequires()
    fun dispose()
}
