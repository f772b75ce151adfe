/*
 * View contract for the identity reset screen, typed to its presenter.
 */
package com.welrania.coinshot.view.login.findpwd.id

import com.welrania.coinshot.comm.LoadCallback

interface FindPwdIdView : LoadCallback<FindPwdIdPresenter>
