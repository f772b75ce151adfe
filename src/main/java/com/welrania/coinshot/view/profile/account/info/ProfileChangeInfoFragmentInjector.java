package com.welrania.coinshot.view.profile.account.info;

/**
 * Injects the members of {@link ProfileChangeInfoFragment}.
 */
public interface ProfileChangeInfoFragmentInjector {
  /**
   * Injects the members into the given {@link ProfileChangeInfoFragment}.
   */
  void inject(ProfileChangeInfoFragment profileChangeInfoFragment);
}
