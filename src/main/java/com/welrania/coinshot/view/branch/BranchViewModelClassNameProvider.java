package com.welrania.coinshot.view.branch;

import j.b.d;

import javax.inject.Provider;

public final class BranchViewModelClassNameProvider implements Provider<String> {
  public static String getClassName() {
    String className = BranchViewModelClassNameHolder.getClassName();
    d.d(className);
    return className;
  }

  @Override
  public String get() {
    return getClassName();
  }
}
