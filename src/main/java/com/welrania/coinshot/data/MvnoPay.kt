/*
 * Bundles nullable method, method_seq, password, periodic, amount, complex_payment_amount and
 * plan_seq values.
 */
package com.welrania.coinshot.data

data class MvnoPay(
  val method : String?,
  val method_seq : String?,
  val password : String?,
  val periodic : Boolean?,
  val amount : Long?,
  val complex_payment_amount : Double?,
  val plan_seq : Long?
)
