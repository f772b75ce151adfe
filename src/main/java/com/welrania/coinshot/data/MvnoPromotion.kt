/*
 * Immutable single-field value holder for a promotion string that may be null.
 */
package com.welrania.coinshot.data

data class MvnoPromotion(
    val promotion: String?
)
