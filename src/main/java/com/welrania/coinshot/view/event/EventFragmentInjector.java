package com.welrania.coinshot.view.event;

/**
 * HiltEventFragment calls inject at most once per fragment, through generatedComponent().
 */
public interface EventFragmentInjector {
  void inject(EventFragment eventFragment);
}
