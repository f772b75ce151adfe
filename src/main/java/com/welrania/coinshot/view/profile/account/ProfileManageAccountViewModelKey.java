package com.welrania.coinshot.view.profile.account;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the class name of {@link ProfileManageAccountViewModel} as its key.
 */
public final class ProfileManageAccountViewModelKey implements Provider<String> {
  /**
   * Returns the view model's class name after checking it is not null.
   */
  public static String getKey() {
    String key = ProfileManageAccountViewModelName.getClassName();
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  /**
   * Delegates to getKey so both lookup routes return one identical key.
   */
  @Override
  public String get() {
    return getKey();
  }
}
