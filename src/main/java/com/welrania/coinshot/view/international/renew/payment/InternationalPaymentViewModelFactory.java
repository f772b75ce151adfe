/*
 * Assembles InternationalPaymentViewModel from six wallet, transaction and auto debit use cases
 * held as Providers and resolved only when get runs. The static create wraps providers in a new
 * factory, and newInstance builds the view model from use cases already in hand.
 */
package com.welrania.coinshot.view.international.renew.payment;

import com.welrania.coinshot.data.usecase.autodebit.GetAutoDebitInfo;
import com.welrania.coinshot.data.usecase.international.GetTransactionMethod;
import com.welrania.coinshot.data.usecase.international.PutCheckInternationalWallet;
import com.welrania.coinshot.data.usecase.international.PutTransactionMethod;
import com.welrania.coinshot.data.usecase.wallet.GetWalletInfo;
import com.welrania.coinshot.data.usecase.wallet.PutComplexWalletAmount;

import javax.inject.Provider;

public final class InternationalPaymentViewModelFactory implements Provider {
  /**
   * The fields keep the view model constructor's argument order, which get and newInstance both
   * follow.
   */
  private final Provider<GetWalletInfo> walletInfo;

  private final Provider<PutComplexWalletAmount> walletAmount;

  private final Provider<GetTransactionMethod> transactionMethod;

  private final Provider<GetAutoDebitInfo> autoDebitInfo;

  private final Provider<PutCheckInternationalWallet> checkWallet;

  /**
   * Distinct from transactionMethod: this one supplies PutTransactionMethod, while that one
   * supplies GetTransactionMethod.
   */
  private final Provider<PutTransactionMethod> putTransactionMethod;

  public InternationalPaymentViewModelFactory(Provider<GetWalletInfo> walletInfo,
      Provider<PutComplexWalletAmount> walletAmount,
      Provider<GetTransactionMethod> transactionMethod, Provider<GetAutoDebitInfo> autoDebitInfo,
      Provider<PutCheckInternationalWallet> checkWallet,
      Provider<PutTransactionMethod> putTransactionMethod) {
    this.walletInfo = walletInfo;
    this.walletAmount = walletAmount;
    this.transactionMethod = transactionMethod;
    this.autoDebitInfo = autoDebitInfo;
    this.checkWallet = checkWallet;
    this.putTransactionMethod = putTransactionMethod;
  }

  @Override
  public InternationalPaymentViewModel get() {
    // Calls every provider once per call, in field order, and returns a new view model. An
    // exception from any provider stops construction.
    return newInstance(walletInfo.get(), walletAmount.get(), transactionMethod.get(), autoDebitInfo.get(), checkWallet.get(), putTransactionMethod.get());
  }

  public static InternationalPaymentViewModelFactory create(Provider<GetWalletInfo> walletInfo,
      Provider<PutComplexWalletAmount> walletAmount,
      Provider<GetTransactionMethod> transactionMethod, Provider<GetAutoDebitInfo> autoDebitInfo,
      Provider<PutCheckInternationalWallet> checkWallet,
      Provider<PutTransactionMethod> putTransactionMethod) {
    // A plain constructor call with no checks or caching.
    return new InternationalPaymentViewModelFactory(walletInfo, walletAmount, transactionMethod, autoDebitInfo, checkWallet, putTransactionMethod);
  }

  public static InternationalPaymentViewModel newInstance(GetWalletInfo walletInfo,
      PutComplexWalletAmount walletAmount, GetTransactionMethod transactionMethod,
      GetAutoDebitInfo autoDebitInfo, PutCheckInternationalWallet checkWallet,
      PutTransactionMethod putTransactionMethod) {
    // All six parameter types differ, so passing arguments in another order fails to compile
    // instead of wiring the wrong use case.
    return new InternationalPaymentViewModel(walletInfo, walletAmount, transactionMethod, autoDebitInfo, checkWallet, putTransactionMethod);
  }
}
