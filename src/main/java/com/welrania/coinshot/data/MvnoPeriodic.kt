/*
 * Immutable value holder whose three fields are all nullable, so any may be absent.
 */
package com.welrania.coinshot.data

data class MvnoPeriodic(
    val plan_periodic: Boolean?,
    val periodic_payment_type : Boolean?,
    val withdraw_seq: Long?,
)
