/*
 * Holds delivery details; receiver and phone are required, while address may be null.
 */
package com.welrania.coinshot.data

data class MvnoDelivery(
    val receiver: String,
    val phone: String,
    val address: String?
)
