/*
 * Wraps ApiService for the rest of the app. Each method forwards its arguments unchanged and
 * returns the service's Flowable as is, with no caching, mapping, error handling or thread
 * scheduling. The service is passed in through the constructor, and callers choose the schedulers
 * and manage the subscription.
 */
package com.welrania.coinshot.data.repository

import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.Faq
import com.welrania.coinshot.data.Notice
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.SupportHotline
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.TransactionRequest
import com.welrania.coinshot.data.TransferTime
import com.welrania.coinshot.service.ApiService

import io.reactivex.Flowable

import retrofit2.Response

class RemoteRepository(private val service: ApiService) {
    fun getCountryList(): Flowable<List<String>> {
        return service.getCountryList()
    }

    fun getRemittanceFormat(seq: Int): Flowable<List<RemittanceFormat>> {
        return service.getRemittanceFormat(seq)
    }

    fun getRemittanceMethod(country: String): Flowable<List<String>> {
        return service.getRemittanceMethod(country)
    }

    fun getSupportHotline(language: String?): Flowable<SupportHotline> {
        return service.getSupportHotline(language)
    }

    fun getBankList(country: String, method: String): Flowable<List<Bank>> {
        return service.getBankList(country, method)
    }

    fun postTransactions(body: TransactionRequest): Flowable<Transaction> {
        return service.postTransactions(body)
    }

    /**
     * This returns the raw Response with no body, so the caller judges the result from its status
     * code or success flag instead of from a parsed object.
     */
    fun checkHasBranch(seq: Int): Flowable<Response<Void>> {
        return service.checkHasBranch(seq)
    }

    fun getFaq(): Flowable<List<Faq>> {
        return service.getFaq()
    }

    /**
     * The keyword may be null and is forwarded as is. The result is a mutable ArrayList, unlike
     * the read-only List the other methods return.
     */
    fun getBranchList(seq: Int, keyword: String?): Flowable<ArrayList<BranchItem>> {
        return service.getBranchList(seq, keyword)
    }

    fun getRemittanceNotice(seq: Int): Flowable<List<Notice>> {
        return service.getRemittanceNotice(seq)
    }

    fun getTransferTime(): Flowable<List<TransferTime>> {
        return service.getTransferTime()
    }

    fun postNewRecipient(body: Recipient): Flowable<Recipient> {
        return service.postNewRecipient(body)
    }

    /**
     * The seq selects which recipient to replace, while postNewRecipient creates a new one. Both
     * return the Recipient that the service sends back.
     */
    fun putRecipient(seq: Int, body: Recipient): Flowable<Recipient> {
        return service.putRecipient(seq, body)
    }

}
