/*
 * Groups seven non-null Double fields: spend and limit amounts per day, annual and domestic, plus
 * a rate.
 */
package com.welrania.coinshot.data

data class Limit(val spend_day : Double, val spend_annual : Double, val day : Double, val annual : Double, val rate : Double, val domestic_spend_day : Double, val domestic_day : Double )
