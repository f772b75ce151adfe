/*
 * Returns InternationalCompleteViewModel's fully qualified name as a String key from both getKey
 * and get. It throws NullPointerException if that name is null.
 */
package com.welrania.coinshot.view.international.renew.complete;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InternationalCompleteViewModelKeyProvider implements Provider {
  public static String getKey() {
     String className = InternationalCompleteViewModelName.getClassName();
     Preconditions.checkNotNullFromProvides(className);
     return className;
  }

  @Override
  public String get() {
    return getKey();
  }
}
