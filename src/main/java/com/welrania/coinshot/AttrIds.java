/*
 * Holds one public constant, an array of four int values.
 */
package com.welrania.coinshot;

public final class AttrIds {
   public static final int[] ATTR_IDS = new int[]{
	   2130903469,
	   2130903615,
	   2130903616,
	   2130903617
	   };
}
