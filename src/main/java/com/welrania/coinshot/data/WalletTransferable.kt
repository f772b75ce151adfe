/*
 * Holds one Boolean flag, wallet_transferable, as an immutable value compared by content.
 */
package com.welrania.coinshot.data

data class WalletTransferable(
    val wallet_transferable: Boolean
)
