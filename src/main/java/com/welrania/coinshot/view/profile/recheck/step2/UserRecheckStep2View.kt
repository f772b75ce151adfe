/*
 * View contract for step two; the activity implements it to receive its presenter.
 */
package com.welrania.coinshot.view.profile.recheck.step2

import com.welrania.coinshot.comm.LoadCallback

interface UserRecheckStep2View : LoadCallback<UserRecheckStep2Presenter>
