package com.welrania.coinshot.view.international.renew;

/**
 * HiltInternationalRenewActivity calls inject at most once per activity, through C1().
 */
public interface InternationalNewActivityInjector {
  void inject(InternationalNewActivity internationalNewActivity);
}
