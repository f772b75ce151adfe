/*
 * Wraps a single Long named seq as its only property.
 */
package com.welrania.coinshot.data

data class Seq(val seq: Long)
