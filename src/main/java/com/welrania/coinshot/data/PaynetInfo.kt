/*
 * Holds one payment-network entry with all fields nullable, and is Serializable so Java
 * serialization can store or pass it whole.
 */
package com.welrania.coinshot.data

import java.io.Serializable

data class PaynetInfo(
    var seq: Long?,
    var code: String?,
    val name: String?,
    val active: Boolean?,
    val country: String?,
    val currency: String?,
    val type: String?,
    val min: Double?,
    val max: Double?,
    val fee_included: Boolean?,
    val processor_seq: Long?,
    var url: String?
) : Serializable
