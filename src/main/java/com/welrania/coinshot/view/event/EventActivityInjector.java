package com.welrania.coinshot.view.event;

/**
 * HiltEventActivity calls inject at most once per activity, through generatedComponent().
 */
public interface EventActivityInjector {
  void inject(EventActivity eventActivity);
}
