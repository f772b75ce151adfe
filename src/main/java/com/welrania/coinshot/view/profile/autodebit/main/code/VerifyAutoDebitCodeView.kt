/*
 * Verification screen contract whose callbacks come from LoadCallback.
 */
package com.welrania.coinshot.view.profile.autodebit.main.code

import com.welrania.coinshot.comm.LoadCallback

interface VerifyAutoDebitCodeView : LoadCallback<VerifyAutoDebitCodePresenter> {}
