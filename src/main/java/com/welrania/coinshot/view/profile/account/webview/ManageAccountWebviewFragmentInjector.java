package com.welrania.coinshot.view.profile.account.webview;

/**
 * Injects the members of {@link ManageAccountWebviewFragment}.
 */
public interface ManageAccountWebviewFragmentInjector {
  /**
   * Injects the members into the given {@link ManageAccountWebviewFragment}.
   */
  void inject(ManageAccountWebviewFragment manageAccountWebviewFragment);
}
