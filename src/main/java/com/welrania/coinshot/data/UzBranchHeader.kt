/*
 * Holds only a city and passes it to UzBranchParent, as UzBranch does.
 */
package com.welrania.coinshot.data

data class UzBranchHeader(val city: String): UzBranchParent(city)
