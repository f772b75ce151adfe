/*
 * Carries two terms texts, privacy and service, either of which may be null.
 */
package com.welrania.coinshot.data

data class MobileTerms(
    val terms_privacy: String?,
    val terms_service: String?
)
