/*
 * View contract whose inherited callbacks hand it the presenter and the start signal.
 */
package com.welrania.coinshot.view.profile.verify.select

import com.welrania.coinshot.comm.LoadCallback

interface DepositVerifyView :LoadCallback<DepositVerifyPresenter>{

}
