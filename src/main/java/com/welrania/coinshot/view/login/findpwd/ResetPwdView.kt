/*
 * View contract of the reset screen, receiving its presenter through LoadCallback.
 */
package com.welrania.coinshot.view.login.findpwd

import com.welrania.coinshot.comm.LoadCallback

interface ResetPwdView : LoadCallback<ResetPwdPresenter>
