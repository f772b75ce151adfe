/*
 * Holds one recipient's record as mutable properties mapped from JSON. Every property has a
 * default, so an instance can be built empty and filled in field by field. It is Serializable, so
 * it can be written with Java serialization.
 */
package com.welrania.coinshot.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * JSON fields with no matching property are skipped instead of failing the read. Properties
 * missing from the JSON keep their defaults, which are zero or an empty string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Recipient(
        var seq: Int = 0,
        var user_seq: Int = 0,
        var remittance_method_seq: Int = 0,
        var first_name: String = "",
        var middle_name: String = "",
        var last_name: String = "",
        var street: String = "",
        var city: String? = "",
        var state: String? = "",
        var country: String = "",
        var id_type: String = "",
        var id_number: String = "",
        var postal_code: String = "",
        var email: String = "",
        var phone: String = "",
        var transfer_type: String = "",
        var bank_id: String = "",
        var bank_name: String = "",
        var branch_id: String = "",
        var branch_name: String = "",
        var account_number: String? = "",
        var created_at: String = "",
        var updated_at: String = "",
        var name: String = "",
        var name_last_first: String = "",
        var birthday: String = "",
        var relationship: String = "",
        var is_resident: String? = ""
) : Serializable
