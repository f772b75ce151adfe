/*
 * Pairs an id with a name as vars, so reassigning either changes equals and hashCode.
 */
package com.welrania.coinshot.data

data class Country (var id:String, var name:String)
