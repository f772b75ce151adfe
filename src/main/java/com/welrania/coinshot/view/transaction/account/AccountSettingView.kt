/*
 * Account settings view: a LoadCallback over AccountSettingPresenter, adding nothing.
 */
package com.welrania.coinshot.view.transaction.account

import com.welrania.coinshot.comm.LoadCallback

interface AccountSettingView : LoadCallback<AccountSettingPresenter>
