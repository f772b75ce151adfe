package com.welrania.coinshot.view.international.history.detail

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.Recipient

/** 송금 내역 상세에 대한 View */
interface InternationalHistoryDetailView: LoadCallback<InternationalHistoryDetailPresenter> {

    /** 송금 내역에 대한 정보를 표시한다. */
    fun showDetail(history: InternationalHistory)

    /** 수신자 정보를 표시한다. */
    fun showRecipient(recipient: Recipient)
}
