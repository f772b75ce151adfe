package com.welrania.coinshot.view.profile.account;

/**
 * Injects the members of {@link ProfileManageAccountFragment}.
 */
public interface ProfileManageAccountFragmentInjector {
  /**
   * Injects the members into the given {@link ProfileManageAccountFragment}.
   */
  void inject(ProfileManageAccountFragment profileManageAccountFragment);
}
