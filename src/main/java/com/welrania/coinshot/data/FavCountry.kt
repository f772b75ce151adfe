/*
 * Wraps a list of SpinnerData entries under the favCountry property.
 */
package com.welrania.coinshot.data

data class FavCountry(
    val favCountry: List<SpinnerData>
)
