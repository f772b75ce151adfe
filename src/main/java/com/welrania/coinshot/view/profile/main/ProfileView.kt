/*
 * Screen contract: receives the loaded UserProfile through showProfile.
 */
package com.welrania.coinshot.view.profile.main

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.UserProfile

interface ProfileView : LoadCallback<ProfilePresenter> {
    fun showProfile(profile: UserProfile)
}
