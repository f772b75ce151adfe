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

/**
 * Deposit and auto-debit failures go both to their own LiveData and to the shared network state,
 * which also carries the tid.
 */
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
   * No Loading state is emitted before this request. A failure sets a network error, and calculate
   * keeps its previous value.
   */
  fun calculateWalletAmount(amount: Double, tid: String) {
    compositeDisposable.b(
      putComplexWalletAmount("complex", tid, WalletAmount(amount)).u({
        _calculate.o(it)
      }, {
        Logger.log("put complex wallet amount error : $it")
        mutableNetworkState.o(NetworkState.Error(it))
      })
    )
  }

  /**
   * Only VIRTUAL_ACCOUNT and AUTO_DEBIT are handled. Any other method string does nothing, and no
   * Loading state is emitted.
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
   * The flag starts false and is only ever set to true. A later method list without AUTO_DEBIT
   * does not clear it.
   */
  private fun enableAutoDebitIfAvailable(methods: List<String>) {
    methods.forEach {
      when (it) {
        "AUTO_DEBIT" -> {
          _autoDebitAvailable.o(true)
        }
      }
    }
  }

  private fun fetchAutoDebitInfo(tid: String) {
    mutableNetworkState.o(NetworkState.Loading)

    compositeDisposable.b(
      getAutoDebitInfo().u({
        mutableNetworkState.o(NetworkState.Success)
        _autoDebitAccounts.o(it)
      }, {
        _autoDebitError.o(it)
        // The error carries the "payment" screen and the tid.
        mutableNetworkState.o(NetworkState.AutoDebitError(it, "payment", tid))
      })
    )
  }

  private fun putVirtualAccountDeposit(tid: String, method: String) {
    mutableNetworkState.o(NetworkState.Loading)
    // Only the method string is sent. The other two fields are null.
    val d = DepositMethod(method, null, null)
    Logger.log("tid: $tid, body: $d")

    compositeDisposable.b(
      putTransactionMethod("deposit", tid, d).u({
        mutableNetworkState.o(NetworkState.Success)
        Logger.log("put deposit method : $it")
        _depositResponse.o(it)
      }, {
        _depositError.o(it)
        mutableNetworkState.o(NetworkState.InternationalError(it, tid))
        Logger.log("put deposit method err : $it")
      })
    )
  }

  /**
   * The method is always WALLET, whatever the caller chose. Success only sets the flag to true.
   * Failure reaches the network state only.
   */
  fun checkInternationalWallet(tid: String) {
    mutableNetworkState.o(NetworkState.Loading)

    compositeDisposable.b(
      putCheckInternationalWallet("deposit", tid, DepositMethod("WALLET", null, null))
        .n(k.a.l.b.a.a())
        .y(k.a.r.a.a())
        .u({

          mutableNetworkState.o(NetworkState.Success)
          Logger.log("check wallet transaction : $it")
          _walletCheckSuccess.o(true)
        }, {

          Logger.log("check wallet transaction error : $it")
          mutableNetworkState.o(NetworkState.Error(it))
        })
    )
  }

  fun fetchTransactionMethods(tid: String) {
    mutableNetworkState.o(NetworkState.Loading)

    compositeDisposable.b(
      getTransactionMethod.invoke(tid).u({
        mutableNetworkState.o(NetworkState.Success)
        enableAutoDebitIfAvailable(it)
        Logger.log("Transaction Methods: $it")
      }, {
        mutableNetworkState.o(NetworkState.Error(it))
        Logger.log("Get Transaction Methods error! : $it")
      })
    )
  }

  /**
   * No Loading state is emitted. On failure the network error holds null, and the throwable is
   * only logged.
   */
  fun fetchWalletInfo() {
    compositeDisposable.b(
      getWalletInfo().n(k.a.l.b.a.a()).u({
        _walletInfo.o(it)
      }, {
        mutableNetworkState.o(NetworkState.Error(null))
        Logger.log("get calculate error : $it")
      })
    )
  }
}
