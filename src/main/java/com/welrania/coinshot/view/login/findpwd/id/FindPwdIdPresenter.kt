/*
 * Presenter contract: submit identity details, middle name optional; release pending work.
 */
package com.welrania.coinshot.view.login.findpwd.id

import com.welrania.coinshot.comm.ValueCallback2

interface FindPwdIdPresenter : ValueCallback2<FindPwdIdView> {
    fun submitIdentityInfo(idNumber: String, birthDate: String, firstName: String, lastName: String, middleName: String?)

    fun dispose()
}
