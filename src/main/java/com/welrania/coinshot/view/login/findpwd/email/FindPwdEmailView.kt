/*
 * View contract for the email reset screen, typed to its presenter.
 */
package com.welrania.coinshot.view.login.findpwd.email

import com.welrania.coinshot.comm.LoadCallback

interface FindPwdEmailView : LoadCallback<FindPwdEmailPresenter>
