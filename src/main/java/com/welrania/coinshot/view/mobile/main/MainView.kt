/*
 * Callbacks the presenter uses to push loaded data into the mobile main screen: code names,
 * banners, invite code, popup, signup state and the tutorial. MobileMainActivity implements all of
 * them.
 */
package com.welrania.coinshot.view.mobile.main

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoMain

interface MainView : LoadCallback<MainPresenter> {
    fun showCodeNames(list: ArrayList<CodeName>)
    fun showInviteCode(code: String)
    fun showPopup(response: MvnoMain)
    fun showSignupState(mvno: MvnoGetResponse)
    fun openTutorial()
    fun showBanners(list: ArrayList<CodeName>)
}
