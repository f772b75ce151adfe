/*
 * Immutable value holding a required type string plus two required Boolean terms flags.
 */
package com.welrania.coinshot.data

data class MvnoPost(
    val type: String,
    val terms_service: Boolean,
    val terms_privacy: Boolean
)
