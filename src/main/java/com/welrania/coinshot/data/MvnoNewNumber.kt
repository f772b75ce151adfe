/*
 * Holds a random flag with optional primary and secondary strings.
 */
package com.welrania.coinshot.data

data class MvnoNewNumber(
  val random: Boolean,
  val primary: String?,
  val secondary: String?
)
