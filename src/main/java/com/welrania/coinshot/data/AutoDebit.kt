/*
 * Groups optional language choices, verified accounts and a redirect string.
 */
package com.welrania.coinshot.data

data class AutoDebit(
    val languages:List<SpinnerData>?,
    val verified_account_list:List<VerifiedAccount>?,
    val redirect:String?
)
