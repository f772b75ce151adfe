/*
 * Declares the presenter contract for id-card sign-up: loading id types, creating the account, and
 * releasing work on detach.
 */
package com.welrania.coinshot.view.signup.idcard

import com.welrania.coinshot.comm.ValueCallback2

interface IdCardPresenter : ValueCallback2<IdCardView> {

    /**
     * 식별자 카드 목록 조회
     */
    fun loadIdTypes()

    /**
     * 식별자 계정생성
     */
    fun signUp(type: String, num: String, lName: String, fName: String, mName: String?, pwd: String)

    fun detach()
}
