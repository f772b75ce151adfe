package com.welrania.coinshot.view.profile.account;

/**
 * Injects the members of {@link ProfileManageAccountActivity}.
 */
public interface ProfileManageAccountActivityInjector {
  /**
   * Injects the members into the given {@link ProfileManageAccountActivity}.
   */
  void inject(ProfileManageAccountActivity activity);
}
