/*
 * View contract for the deposit verification screen, which receives its presenter by callback.
 */
package com.welrania.coinshot.view.profile.verify.virtual

import com.welrania.coinshot.comm.LoadCallback

interface DepositVerifyView: LoadCallback<DepositVerifyPresenter> {

}
