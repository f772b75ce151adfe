package com.welrania.coinshot.view.international.renew.recipient.detail;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the class name of {@link InternationalRecipientDetailViewModel} as its key.
 */
public final class InternationalRecipientDetailViewModelKey implements Provider<String> {
  /**
   * Returns the view model's class name after checking it is not null.
   */
  public static String getKey() {
    // The key comes only from the name holder, so both key routes share one source.
    String key = InternationalRecipientDetailViewModelName.getClassName();
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  /**
   * Delegates to getKey, so instance and static lookups yield the same string.
   */
  @Override
  public String get() {
    return getKey();
  }
}
