/*
 * View contract: receives its presenter through onItem and starts through onStart2.
 */
package com.welrania.coinshot.view.login.findaccount

import com.welrania.coinshot.comm.LoadCallback

interface FindAccountView : LoadCallback<FindAccountPresenter>
