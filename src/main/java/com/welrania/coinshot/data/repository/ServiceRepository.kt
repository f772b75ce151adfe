/*
 * Wraps a RetrofitService and exposes one method per remote call: events, branches, auto-debit
 * accounts, the user profile, and the international remittance calls for countries, bookmarks,
 * methods, recipients, banks, purposes, wallet checks, amounts and transactions. Each method
 * passes its arguments straight to the matching service call and returns that call's stream
 * unchanged. No method adds scheduling, mapping or error handling, so the use-case classes that
 * wrap it set the threads, and some of them set none. Several calls for an in-progress transfer
 * take the same pair of type and tid strings.
 */
package com.welrania.coinshot.data.repository

import com.welrania.coinshot.data.AccountVerification
import com.welrania.coinshot.data.AccountVerificationCode
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.Bank
import com.welrania.coinshot.data.BranchItem
import com.welrania.coinshot.data.BranchOffline
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.CalculateBody
import com.welrania.coinshot.data.DepositMethod
import com.welrania.coinshot.data.DepositResponse
import com.welrania.coinshot.data.Event
import com.welrania.coinshot.data.Faq
import com.welrania.coinshot.data.InternationalBookmark
import com.welrania.coinshot.data.InternationalCountry
import com.welrania.coinshot.data.InternationalHistory
import com.welrania.coinshot.data.InternationalMethod
import com.welrania.coinshot.data.Notice
import com.welrania.coinshot.data.Purpose
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.RemittanceFormat
import com.welrania.coinshot.data.SupportHotline
import com.welrania.coinshot.data.TotalAccount
import com.welrania.coinshot.data.TotalAccountUrl
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.TransactionRequest
import com.welrania.coinshot.data.TransferTime
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.VerifiedAccount
import com.welrania.coinshot.data.WalletAmount
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.WalletTransferable
import com.welrania.coinshot.data.api.RetrofitService
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Response

/**
 * The injected service is the only state, and no method keeps anything between calls, so one
 * instance can back any number of use cases.
 */
class ServiceRepository(private val service: RetrofitService) {

    /**
     * The page size is fixed at 20 here, so callers choose only the language and the page number,
     * and every request asks for 20 items.
     */
    fun getEvents(language: String, page: Int): Observable<List<Event>> {
        return service.getEvents(lang = language, page = page, size = 20)
    }

    fun getBranchOffline(language: String): Observable<List<BranchOffline>> {
        return service.getBranchOffline(language)
    }

    fun getAutoDebitInfo(): Observable<List<AutoDebitAccount>> {
        return service.getAutoDebitInfo()
    }

    fun getUserProfile(): Observable<UserProfile> {
        return service.getUserProfile()
    }

    /**
     * This delegates to getCountryListRenew rather than to a service method with the same name, so
     * searching for the service call by this name finds nothing.
     */
    fun getCountryList(): Observable<List<InternationalCountry>> {
        return service.getCountryListRenew()
    }

    fun getInternationalBookmark(): Observable<List<InternationalCountry>> {
        return service.getInternationalBookmark()
    }

    /**
     * Adding a bookmark emits a list of InternationalCountry from the response rather than a
     * status, and deleting one does the same.
     */
    fun postInternationalBookmark(body: InternationalBookmark): Observable<List<InternationalCountry>> {
        return service.postInternationalBookmark(body)
    }

    fun deleteInternationalBookmark(country: String): Observable<List<InternationalCountry>> {
        return service.deleteInternationalBookmark(country)
    }

    /**
     * This maps onto getRemittanceMethodRenew, following the same renamed pattern as
     * getCountryList.
     */
    fun getRemittanceMethod(country: String): Observable<List<InternationalMethod>> {
        return service.getRemittanceMethodRenew(country)
    }

    fun getRecipients(
        countryId: Int,
        country: String,
        methodType: String,
        currency: String?
    ): Observable<List<Recipient>> {
        // The arguments are positional, so their order must match getRecipientRenew's parameter
        // order. A null currency is passed through as is.
        return service.getRecipientRenew(countryId, country, methodType, currency)
    }

    fun getSupportHotline(key: String?): Observable<SupportHotline> {
        return service.getSupportHotline(key)
    }

    fun deleteRecipientList(param: String): Observable<List<Recipient>> {
        return service.deleteRecipientList(param)
    }

    fun getRecipient(id: Int): Observable<Recipient> {
        return service.getRecipient(id)
    }


    fun getTransactionMethod(tid: String): Observable<List<String>> {
        return service.getTransactionMethod(tid)
    }

    /**
     * The body is handed to the service under the parameter name method. Named arguments bind it
     * correctly whatever order the service declares.
     */
    fun putTransactionMethod(
        type: String,
        tid: String,
        body: DepositMethod
    ): Observable<DepositResponse> {
        return service.putTransactionMethod(type = type, tid = tid, method = body)
    }

    fun getBankList(country: String, method: String): Observable<List<Bank>> {
        return service.getBankList(country, method)
    }

    /**
     * This returns a mutable ArrayList, unlike getBankList, which returns a read-only List.
     */
    fun getRelationList(size: Int): Observable<ArrayList<Bank>> {
        return service.getRelationList(size)
    }

    fun getAccountVerificationList(type: String): Observable<ArrayList<VerifiedAccount>> {
        return service.getAccountVerificationList(type)
    }

    fun postNewRecipient(body: Recipient): Observable<Recipient> {
        return service.postNewRecipient(body)
    }

    fun putRecipient(id: Int, body: Recipient): Observable<Recipient> {
        return service.putRecipient(id, body)
    }

    fun getAccountHolder(body: AccountVerificationCode): Observable<AccountVerification> {
        return service.getAccountHolder(body)
    }

    /**
     * The arguments are passed by position, so type, tid and body must stay in the service's
     * declared order.
     */
    fun putPurpose(
        type: String,
        tid: String,
        body: Purpose
    ): Observable<Transaction> {
        return service.putPurpose(type, tid, body)
    }

    /**
     * Here the body comes before tid, while the service call binds everything by name. Reordering
     * these parameters is harmless, but renaming the service's parameters would not be.
     */
    fun putCheckInternationalWallet(
        type: String,
        body: DepositMethod,
        tid: String
    ): Observable<WalletTransferable> {
        return service.putCheckInternationalWallet(type = type, method = body, tid = tid)
    }

    fun postTransactions(body: TransactionRequest): Observable<Transaction> {
        return service.postTransactions(body)
    }

    fun getInternationalHistoryDetail(id: Int): Observable<InternationalHistory> {
        return service.getInternationalHistoryDetail(id)
    }

    fun getTotalAccount(): Observable<List<TotalAccount>> {
        return service.getTotalAccount()
    }

    fun getTotalAccountUrl(): Observable<TotalAccountUrl> {
        return service.getTotalAccountUrl()
    }

    /**
     * The query is nullable and forwarded unchanged, and GetBranchList always passes null.
     */
    fun getBranchList(id: Int, query: String?): Observable<ArrayList<BranchItem>> {
        return service.getBranchList(id, query)
    }

    fun getRemittanceFormat(id: Int): Observable<List<RemittanceFormat>> {
        return service.getRemittanceFormat(id)
    }

    fun getRemittanceNotice(id: Int): Observable<List<Notice>> {
        return service.getRemittanceNotice(id)
    }

    fun getWalletInfo(): Observable<WalletInfo> {
        return service.getWalletInfo()
    }

    fun getFaq(): Observable<List<Faq>> {
        return service.getFaq()
    }

    fun getTransferTime(): Observable<List<TransferTime>> {
        return service.getTransferTime()
    }

    /**
     * The body travels as the service parameter amount. This call and putComplexWalletAmount both
     * emit a Calculate, although their request bodies differ.
     */
    fun calculateAmount(
        type: String,
        tid: String,
        body: CalculateBody
    ): Observable<Calculate> {
        return service.calculateAmount(type = type, tid = tid, amount = body)
    }

    fun putComplexWalletAmount(
        type: String,
        tid: String,
        body: WalletAmount
    ): Observable<Calculate> {
        return service.putComplexWalletAmount(type = type, tid = tid, amount = body)
    }

    /**
     * A Single emits exactly one value or one error, so subscribers handle success and failure
     * rather than a stream.
     */
    fun deleteTotalAccount(body: Bank): Single<Boolean> {
        // This is the only method that returns Single instead of Observable.
        return service.deleteTotalAccount(body)
    }

    /**
     * Because the body is wrapped in Response, Retrofit emits a Response for any HTTP status, and
     * only transport failures reach onError. Callers must therefore read the status code
     * themselves.
     */
    fun checkHasRelation(size: Int): Observable<Response<Void>> {
        // The payload type is Void, so nothing beyond the Response itself comes back.
        return service.checkHasRelation(size)
    }

    /**
     * This follows the same Response handling as checkHasRelation, with the caller's value passed
     * as size.
     */
    fun checkHasBranch(size: Int): Observable<Response<Void>> {
        // The payload type is Void, so nothing beyond the Response itself comes back.
        return service.checkHasBranch(size)
    }
}
