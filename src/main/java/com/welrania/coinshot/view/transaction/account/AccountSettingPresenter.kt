/*
 * Account settings presenter: a ValueCallback2 over AccountSettingView with no members of its own.
 */
package com.welrania.coinshot.view.transaction.account

import com.welrania.coinshot.comm.ValueCallback2

interface AccountSettingPresenter : ValueCallback2<AccountSettingView>
