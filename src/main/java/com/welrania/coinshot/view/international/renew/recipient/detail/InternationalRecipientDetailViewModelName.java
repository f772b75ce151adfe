package com.welrania.coinshot.view.international.renew.recipient.detail;

public final class InternationalRecipientDetailViewModelName {
  /**
   * Returns the binary name of the view model class.
   */
  public static String getClassName() {
    // Must equal the view model's fully qualified name. It is a plain literal, so moving or
    // renaming the class does not update it.
    return "com.welrania.coinshot.view.international.renew.recipient.detail.InternationalRecipientDetailViewModel";
  }
}
