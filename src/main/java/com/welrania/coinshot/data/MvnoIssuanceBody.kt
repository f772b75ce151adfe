/*
 * Pairs a nullable franchisee code with a nullable usim string.
 */
package com.welrania.coinshot.data

data class MvnoIssuanceBody(val franchisee_code : String? , val usim : String?)
