/*
 * Holds a single constant Boolean flag, ENABLED, set to false.
 */
package com.welrania.coinshot;

public final class FeatureFlags {
   public static final Boolean ENABLED = false;
}
