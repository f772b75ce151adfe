package com.welrania.coinshot.view.event.detail;

/**
 * HiltEventDetailFragment calls inject at most once per fragment, through generatedComponent().
 */
public interface EventDetailFragmentInjector {
  void inject(EventDetailFragment eventDetailFragment);
}
