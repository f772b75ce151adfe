/*
 * Callbacks the presenter drives: deliver ID requirements, and hide the non-foreign options.
 */
package com.welrania.coinshot.view.mobile.join.info.select

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoIdRequire

interface MobileJoinSelectCertificateView : LoadCallback<MobileJoinSelectCertificatePresenter> {

    fun showIdRequires(idRequires: ArrayList<MvnoIdRequire.IdRequire>)

    fun hideOptions()

}
