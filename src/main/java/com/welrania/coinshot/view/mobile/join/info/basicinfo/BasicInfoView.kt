/*
 * Callbacks the presenter drives: render the fetched profile, and close the screen once saving
 * completes.
 */
package com.welrania.coinshot.view.mobile.join.info.basicinfo

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.UserProfile

interface BasicInfoView: LoadCallback<BasicInfoPresenter> {

    fun showProfile(mInfo: UserProfile)

    fun close()

}
