package com.welrania.coinshot.view.international.renew.amount;

/**
 * HiltInternationalAmountFragment calls inject at most once per fragment, through C1().
 */
public interface InternationalAmountFragmentInjector {
  void inject(InternationalAmountFragment internationalAmountFragment);
}
