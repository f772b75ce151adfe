/*
 * Groups a whole-number amount, a Double complex payment amount and a plan_seq, each nullable.
 */
package com.welrania.coinshot.data

data class ComplexAmount(val amount : Long?, val complex_payment_amount : Double ?, val plan_seq: Long?)
