/*
 * Holds one non-null coinshot_terms flag, so it cannot be absent.
 */
package com.welrania.coinshot.data

data class CoinshotTerms(val coinshot_terms: Boolean)
