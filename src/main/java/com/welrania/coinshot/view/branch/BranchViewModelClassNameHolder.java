/*
 * Returns the fully qualified BranchViewModel class name as a fixed string.
 */
package com.welrania.coinshot.view.branch;

public final class BranchViewModelClassNameHolder {

  public static String getClassName() {
    return "com.welrania.coinshot.view.branch.BranchViewModel";
  }
}
