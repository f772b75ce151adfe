package com.welrania.coinshot.view.event.eventlist;

/**
 * HiltEventListFragment calls inject at most once per fragment, through generatedComponent().
 */
public interface EventListFragmentInjector {
  void inject(EventListFragment eventListFragment);
}
