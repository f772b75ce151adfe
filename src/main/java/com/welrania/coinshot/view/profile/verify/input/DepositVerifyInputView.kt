/*
 * View contract the presenter calls back into: show the bank list with a prompt text, report
 * profile mode, and close the screen.
 */
package com.welrania.coinshot.view.profile.verify.input

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeName

import java.util.ArrayList

interface DepositVerifyInputView: LoadCallback<DepositVerifyInputPresenter> {
    fun showBankList(list: ArrayList<CodeName>, text: String)
    fun isProfileMode(): Boolean
    fun close()
}
