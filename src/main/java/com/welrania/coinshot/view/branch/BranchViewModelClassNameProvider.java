/*
 * Provides the BranchViewModel class name for injection; both get and the static getClassName read
 * it from BranchViewModelClassNameHolder and throw if it is null.
 */
package com.welrania.coinshot.view.branch;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BranchViewModelClassNameProvider implements Provider<String> {
  public static String getClassName() {
    String className = BranchViewModelClassNameHolder.getClassName();
    Preconditions.checkNotNullFromProvides(className);
    return className;
  }

  @Override
  public String get() {
    return getClassName();
  }
}
