package com.welrania.coinshot.view.international.history.detail

import android.app.Activity
import com.welrania.coinshot.comm.ValueCallback2

/** 송금 내역 상세에 대한 Presenter  */
interface InternationalHistoryDetailPresenter: ValueCallback2<InternationalHistoryDetailView> {

    /** 송금 내역 세부 정보 가져오기 API call */
    fun loadDetail(seq: Int)
    /** 수신자 정보 가져오기 API call */
    fun getRecipient(seq: Int)

    /**
     * Disposes the request subscription the implementation currently holds.
     */
    fun dispose()

    /** 송금 내역 PDF 가져오기 API call과 파일 저장 */
    fun requestPdfPermission(activity: Activity, seq: Int)


}
