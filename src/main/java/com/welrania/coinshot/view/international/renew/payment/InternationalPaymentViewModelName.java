/*
 * The class name is a literal, so renaming or moving the view model leaves it stale.
 */
package com.welrania.coinshot.view.international.renew.payment;

public final class InternationalPaymentViewModelName {
  public static String getClassName() {
        return "com.welrania.coinshot.view.international.renew.payment.InternationalPaymentViewModel";
  }
}
