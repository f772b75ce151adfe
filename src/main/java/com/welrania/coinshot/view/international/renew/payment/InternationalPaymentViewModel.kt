/*
 * Drives the international payment screen by calling use cases for one transaction id and
 * publishing each result through read-only LiveData. A typical run fetches wallet info and
 * transaction methods, computes the wallet amount, then either checks the wallet or sends the
 * chosen deposit method through requestDeposit. Progress and failures also go to the shared
 * mutableNetworkState, and every subscription is added to outerCompositeDisposable.
 */
package com.welrania.coinshot.view.international.renew.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welrania.coinshot.comm.BaseViewModel
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.DepositMethod
import com.welrania.coinshot.data.DepositResponse
import com.welrania.coinshot.data.NetworkState
import com.welrania.coinshot.data.WalletAmount
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.usecase.autodebit.GetAutoDebitInfo
import com.welrania.coinshot.data.usecase.international.GetTransactionMethod
import com.welrania.coinshot.data.usecase.international.PutCheckInternationalWallet
import com.welrania.coinshot.data.usecase.international.PutTransactionMethod
import com.welrania.coinshot.data.usecase.wallet.GetWalletInfo
import com.welrania.coinshot.data.usecase.wallet.PutComplexWalletAmount
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InternationalPaymentViewModel(
  private val getWalletInfo: GetWalletInfo,
  private val putComplexWalletAmount: PutComplexWalletAmount,
  private val getTransactionMethod: GetTransactionMethod,
  private val getAutoDebitInfo: GetAutoDebitInfo,
  private val putCheckInternationalWallet: PutCheckInternationalWallet,
  private val putTransactionMethod: PutTransactionMethod,
) : BaseViewModel() {

  private val _walletInfo = MutableLiveData<WalletInfo>()
  val walletInfo: LiveData<WalletInfo> get() = _walletInfo

  private val _calculate = MutableLiveData<Calculate>()
  val calculate: LiveData<Calculate> get() = _calculate

  /**
   * Starts false, so observers see auto debit as unavailable until fetchTransactionMethods finds
   * it. Nothing in this class sets it back to false.
   */
  private val _autoDebitAvailable = MutableLiveData<Boolean>(false)
  val autoDebitAvailable: LiveData<Boolean> get() = _autoDebitAvailable

  private val _autoDebitAccounts = MutableLiveData<List<AutoDebitAccount>>()
  val autoDebitAccounts: LiveData<List<AutoDebitAccount>> get() = _autoDebitAccounts

  private val _autoDebitError = MutableLiveData<Throwable>()
  val autoDebitError: LiveData<Throwable> get() = _autoDebitError

  private val _walletCheckSuccess = MutableLiveData<Boolean>()
  val walletCheckSuccess: LiveData<Boolean> get() = _walletCheckSuccess

  // 가상 계좌 결제 성공 응답
  private val _depositResponse = MutableLiveData<DepositResponse>()
  val depositResponse: LiveData<DepositResponse> get() = _depositResponse

  // 가상 계좌 결제 실패 응답
  private val _depositError = MutableLiveData<Throwable>()
  val depositError: LiveData<Throwable> get() = _depositError

  /**
   * Sends the amount wrapped in WalletAmount for transaction tid, and the returned Calculate
   * replaces calculate. Unlike the other calls, no Loading state is set first, and an error
   * reaches observers only through the network state.
   */
  fun calculateWalletAmount(amount: Double, tid: String) {
    outerCompositeDisposable.add(
      putComplexWalletAmount("complex", tid, WalletAmount(amount)).subscribe({
        _calculate.setValue(it)
      }, {
        Logger.debug("put complex wallet amount error : $it")
        mutableNetworkState.setValue(NetworkState.Error(it))
      })
    )
  }

  /**
   * The match is exact and case-sensitive. Any other string, such as "virtual_account" or
   * "WALLET", does nothing, and the wallet path goes through checkInternationalWallet instead.
   */
  fun requestDeposit(tid: String, method: String) {
    when (method) {
      "VIRTUAL_ACCOUNT" -> {
        putVirtualAccountDeposit(tid, method)
      }
      "AUTO_DEBIT" -> {
        fetchAutoDebitInfo(tid)
      }
    }
  }

  /**
   * An empty list or one without AUTO_DEBIT leaves the flag unchanged. For example,
   * ["VIRTUAL_ACCOUNT", "AUTO_DEBIT"] sets it to true.
   */
  private fun enableAutoDebitIfAvailable(methods: List<String>) {
    methods.forEach {
      when (it) {
        "AUTO_DEBIT" -> {
          _autoDebitAvailable.setValue(true)
        }
      }
    }
  }

  private fun fetchAutoDebitInfo(tid: String) {
    // Loading is set synchronously, before the request starts, so observers see it ahead of either
    // outcome.
    mutableNetworkState.setValue(NetworkState.Loading)

    outerCompositeDisposable.add(
      getAutoDebitInfo.invoke().subscribe({
        // Success is published before the accounts, so network-state observers react first.
        mutableNetworkState.setValue(NetworkState.Success)
        _autoDebitAccounts.setValue(it)
      }, {
        // A failure is reported twice: as the raw error, and as an AutoDebitError that carries the
        // "payment" label and tid.
        _autoDebitError.setValue(it)
        mutableNetworkState.setValue(NetworkState.AutoDebitError(it, "payment", tid))
      })
    )
  }

  private fun putVirtualAccountDeposit(tid: String, method: String) {
    mutableNetworkState.setValue(NetworkState.Loading)
    // Only the method name is sent; the two remaining DepositMethod fields are null for a virtual
    // account.
    val depositMethod = DepositMethod(method, null, null)
    Logger.debug("tid: $tid, body: $depositMethod")

    outerCompositeDisposable.add(
      putTransactionMethod("deposit", tid, depositMethod).subscribe({
        mutableNetworkState.setValue(NetworkState.Success)
        Logger.debug("put deposit method : $it")
        _depositResponse.setValue(it)
      }, {
        _depositError.setValue(it)
        // Unlike the other failures, this one carries tid in InternationalError, alongside
        // depositError.
        mutableNetworkState.setValue(NetworkState.InternationalError(it, tid))
        Logger.debug("put deposit method err : $it")
      })
    )
  }

  fun checkInternationalWallet(tid: String) {
    mutableNetworkState.setValue(NetworkState.Loading)

    outerCompositeDisposable.add(
      putCheckInternationalWallet("deposit", tid, DepositMethod("WALLET", null, null))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe({

          mutableNetworkState.setValue(NetworkState.Success)
          Logger.debug("check wallet transaction : $it")
          // Only success writes this flag, so a failed check never sets it to false; observers
          // learn of failure through the network state.
          _walletCheckSuccess.setValue(true)
        }, {

          Logger.debug("check wallet transaction error : $it")
          mutableNetworkState.setValue(NetworkState.Error(it))
        })
    )
  }

  fun fetchTransactionMethods(tid: String) {
    mutableNetworkState.setValue(NetworkState.Loading)

    outerCompositeDisposable.add(
      getTransactionMethod.invoke(tid).subscribe({
        mutableNetworkState.setValue(NetworkState.Success)
        // Success is set before the methods are scanned, so autoDebitAvailable can change after
        // observers have already seen Success.
        enableAutoDebitIfAvailable(it)
        Logger.debug("Transaction Methods: $it")
      }, {
        mutableNetworkState.setValue(NetworkState.Error(it))
        Logger.debug("Get Transaction Methods error! : $it")
      })
    )
  }

  fun fetchWalletInfo() {
    outerCompositeDisposable.add(
      getWalletInfo().observeOn(AndroidSchedulers.mainThread()).subscribe({
        _walletInfo.setValue(it)
      }, {
        // The error is passed as null, so observers of the network state do not receive the
        // throwable; it is only logged.
        mutableNetworkState.setValue(NetworkState.Error(null))
        Logger.debug("get calculate error : $it")
      })
    )
  }
}
