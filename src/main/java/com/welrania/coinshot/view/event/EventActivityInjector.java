package com.welrania.coinshot.view.event;

/**
 * HiltEventActivity calls inject at most once per activity, through C1().
 */
public interface EventActivityInjector {
  void inject(EventActivity eventActivity);
}
