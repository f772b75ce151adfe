/*
 * Exposes the event view model's class name as an injectable String, through both a Provider
 * instance and a static method.
 */
package com.welrania.coinshot.view.event;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventViewModelClassNameProvider implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    String className = EventViewModelClassName.getClassName();
    // Throws if the name is null; the literal returned above never is.
    Preconditions.checkNotNullFromProvides(className);
    return className;
  }
}
