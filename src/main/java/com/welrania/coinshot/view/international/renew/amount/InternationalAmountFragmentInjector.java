package com.welrania.coinshot.view.international.renew.amount;

/**
 * HiltInternationalAmountFragment calls inject at most once per fragment, through generatedComponent().
 */
public interface InternationalAmountFragmentInjector {
  void inject(InternationalAmountFragment internationalAmountFragment);
}
