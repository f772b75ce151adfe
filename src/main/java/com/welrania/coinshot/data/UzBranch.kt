/*
 * A named branch within a city; it passes its city to UzBranchParent.
 */
package com.welrania.coinshot.data

data class UzBranch(
    val city: String,
    val name: String
): UzBranchParent(city)
