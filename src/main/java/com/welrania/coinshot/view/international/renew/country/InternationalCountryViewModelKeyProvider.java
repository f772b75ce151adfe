/*
 * Returns InternationalCountryViewModel's fully qualified name as a String key from both getKey
 * and get. It fails with NullPointerException if the name is null.
 */
package com.welrania.coinshot.view.international.renew.country;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InternationalCountryViewModelKeyProvider implements Provider {
  public static String getKey() {
     String className = InternationalCountryViewModelName.getClassName();
     Preconditions.checkNotNullFromProvides(className);
     return className;
  }

  @Override
  public String get() {
    return getKey();
  }
}
