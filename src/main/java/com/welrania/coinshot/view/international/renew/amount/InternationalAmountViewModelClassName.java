/*
 * Returns the fully qualified name of the international amount view model class.
 */
package com.welrania.coinshot.view.international.renew.amount;

public final class InternationalAmountViewModelClassName {
  public static String getClassName() {
    return "com.welrania.coinshot.view.international.renew.amount.InternationalAmountViewModel";
  }
}
