package com.welrania.coinshot.view.international.renew;

/**
 * HiltInternationalRenewActivity calls inject at most once per activity, through generatedComponent().
 */
public interface InternationalNewActivityInjector {
  void inject(InternationalNewActivity internationalNewActivity);
}
