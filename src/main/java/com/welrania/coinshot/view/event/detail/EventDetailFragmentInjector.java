package com.welrania.coinshot.view.event.detail;

/**
 * HiltEventDetailFragment calls inject at most once per fragment, through C1().
 */
public interface EventDetailFragmentInjector {
  void inject(EventDetailFragment eventDetailFragment);
}
