/*
 * Returns InternationalRecipientViewModel's fully qualified name as a String key from both the
 * static getKey and get. It throws NullPointerException if that name is null.
 */
package com.welrania.coinshot.view.international.renew.recipient;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InternationalRecipientViewModelKeyProvider implements Provider {
  public static String getKey() {
     String className = InternationalRecipientViewModelName.getClassName();
     Preconditions.checkNotNullFromProvides(className);
     return className;
  }

  @Override
  public String get() {
    return getKey();
  }
}
