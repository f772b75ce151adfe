package com.welrania.coinshot.view.profile.account;

public final class ProfileManageAccountViewModelName {
  /**
   * Returns the binary name of the view model class.
   */
  public static String getClassName() {
    // Must equal the view model's fully qualified name. Moving or renaming the class leaves this
    // literal stale.
    return "com.welrania.coinshot.view.profile.account.ProfileManageAccountViewModel";
  }
}
