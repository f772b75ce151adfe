/*
 * Returns InternationalPaymentViewModel's fully qualified name as a String key from both getKey
 * and get. It throws NullPointerException if the name is null.
 */
package com.welrania.coinshot.view.international.renew.payment;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InternationalPaymentViewModelKeyProvider implements Provider {
  public static String getKey() {
     String className = InternationalPaymentViewModelName.getClassName();
     Preconditions.checkNotNullFromProvides(className);
     return className;
  }

  @Override
  public String get() {
    return getKey();
  }
}
