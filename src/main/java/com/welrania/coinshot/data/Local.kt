/*
 * Pairs a latitude and longitude as Doubles with a non-null keyword string.
 */
package com.welrania.coinshot.data

data class Local(val latitude : Double, val longitude : Double, val keyword : String)
