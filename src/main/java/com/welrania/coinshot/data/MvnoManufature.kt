/*
 * Holds an optional list of CodeName entries as manufacturer.
 */
package com.welrania.coinshot.data

data class MvnoManufature(
  val manufacturer: ArrayList<CodeName>?
)
