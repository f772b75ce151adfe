/*
 * Presenter contract for the basic-info screen: load the profile, submit email and phone, and
 * cancel the pending request.
 */
package com.welrania.coinshot.view.mobile.join.info.basicinfo

import com.welrania.coinshot.comm.ValueCallback2

interface BasicInfoPresenter : ValueCallback2<BasicInfoView> {

    fun fetchProfile()
    fun saveProfile(email: String?, phone: String?)
    fun dispose()

}
