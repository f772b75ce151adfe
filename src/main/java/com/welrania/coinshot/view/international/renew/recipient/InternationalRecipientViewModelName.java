/*
 * The class name is a literal string, so renaming or moving the view model leaves it stale.
 */
package com.welrania.coinshot.view.international.renew.recipient;

public final class InternationalRecipientViewModelName {
  public static String getClassName() {
        return "com.welrania.coinshot.view.international.renew.recipient.InternationalRecipientViewModel";
  }
}
