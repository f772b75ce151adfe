/*
 * Builds InternationalAmountViewModel instances for Dagger from four use-case providers: amount
 * calculation, wallet info, complex wallet amount and purpose. The constructor and create() only
 * store the providers. Each get() resolves all four and passes them to newInstance, which calls
 * the view model constructor.
 */
package com.welrania.coinshot.view.international.renew.amount;

import com.welrania.coinshot.data.usecase.international.PutCalculateAmount;
import com.welrania.coinshot.data.usecase.international.PutPurpose;
import com.welrania.coinshot.data.usecase.wallet.GetWalletInfo;
import com.welrania.coinshot.data.usecase.wallet.PutComplexWalletAmount;

import javax.inject.Provider;

public final class InternationalAmountViewModelFactory implements Provider<InternationalAmountViewModel> {
  private final Provider<PutCalculateAmount> calculateAmountProvider;

  private final Provider<GetWalletInfo> walletInfoProvider;

  private final Provider<PutComplexWalletAmount> complexWalletAmountProvider;

  private final Provider<PutPurpose> purposeProvider;

  /**
   * Stores the providers without calling them, so no use case is resolved until get() runs.
   */
  public InternationalAmountViewModelFactory(
      Provider<PutCalculateAmount> calculateAmountProvider,
      Provider<GetWalletInfo> walletInfoProvider,
      Provider<PutComplexWalletAmount> complexWalletAmountProvider,
      Provider<PutPurpose> purposeProvider) {
    this.calculateAmountProvider = calculateAmountProvider;
    this.walletInfoProvider = walletInfoProvider;
    this.complexWalletAmountProvider = complexWalletAmountProvider;
    this.purposeProvider = purposeProvider;
  }

  /**
   * Static entry point that only forwards to the constructor with the same argument order.
   */
  public static InternationalAmountViewModelFactory create(
      Provider<PutCalculateAmount> calculateAmountProvider,
      Provider<GetWalletInfo> walletInfoProvider,
      Provider<PutComplexWalletAmount> complexWalletAmountProvider,
      Provider<PutPurpose> purposeProvider) {
    return new InternationalAmountViewModelFactory(calculateAmountProvider, walletInfoProvider, complexWalletAmountProvider, purposeProvider);
  }

  /**
   * Argument order must match the view model constructor; since all four types differ, a swapped
   * argument fails to compile rather than wiring the wrong use case.
   */
  public static InternationalAmountViewModel newInstance(
      PutCalculateAmount calculateAmount, GetWalletInfo getWalletInfo,
      PutComplexWalletAmount complexWalletAmount, PutPurpose putPurpose) {
    return new InternationalAmountViewModel(calculateAmount, getWalletInfo, complexWalletAmount, putPurpose);
  }

  @Override
  public InternationalAmountViewModel get() {
    // Calls each provider once per get(), left to right, so each view model receives whatever
    // instances those bindings yield at that moment, fresh or shared.
    return newInstance(calculateAmountProvider.get(), walletInfoProvider.get(), complexWalletAmountProvider.get(), purposeProvider.get());
  }
}
