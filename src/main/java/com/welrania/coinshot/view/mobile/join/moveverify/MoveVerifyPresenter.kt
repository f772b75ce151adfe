/*
 * Defines the presenter side of the move-verify signup step: loading signup session data,
 * submitting verification details, and cancelling the pending request.
 */
package com.welrania.coinshot.view.mobile.join.moveverify

import com.welrania.coinshot.comm.ValueCallback2

interface MoveVerifyPresenter : ValueCallback2<MoveVerifyView> {
    fun dispose() : Unit
    fun getMvno()  : Unit // 회원가입 세션 정보 요청
    fun submitMoveVerify(
        phone__provider : String,
        c_num : String,
        usim_num : String,
        birthdate : String,
        promotion_code : String?
    ) : Unit
}
