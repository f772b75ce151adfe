/*
 * Immutable record of one payment with its amount, currency and date strings.
 */
package com.welrania.coinshot.data

data class PaymentInfo(val method: String, val amount: Double, val currency: String, val expire_dt: String, val deposit_dt: String)
