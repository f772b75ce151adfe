/*
 * Immutable value holder with two required Boolean flags, compared by value.
 */
package com.welrania.coinshot.data

data class MvnoPaymentType(
    val virtual_account: Boolean,
    val auto_debit: Boolean
)
