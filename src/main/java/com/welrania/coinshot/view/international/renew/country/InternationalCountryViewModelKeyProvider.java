package com.welrania.coinshot.view.international.renew.country;

import j.b.d;

import javax.inject.Provider;

public final class InternationalCountryViewModelKeyProvider implements Provider {
  /**
   * The key is the ViewModel's fully qualified class name from InternationalCountryViewModelName.
   */
  public static String getKey() {
     String className = InternationalCountryViewModelName.getClassName();
     d.d(className);
     return className;
  }

  @Override
  public String get() {
    return getKey();
  }
}
