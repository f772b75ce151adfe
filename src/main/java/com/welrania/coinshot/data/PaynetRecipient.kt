/*
 * Holds one recipient record as 25 nullable, mutable properties covering name, address, identity,
 * contact and bank account details, with timestamps kept as unparsed strings.
 */
package com.welrania.coinshot.data

import java.io.Serializable

/**
 * Every property is Int? or String?, so the whole object can go through Java serialization, and
 * data-class equality compares all 25 properties.
 */
data class PaynetRecipient(
        var seq: Int?,
        var user_seq: Int?,
        var remittance_method_seq: Int?,
        var first_name: String?,
        var middle_name: String?,
        var last_name: String?,
        var street: String?,
        var city: String?,
        var state: String?,
        var country: String?,
        var id_type: String?,
        var id_number: String?,
        var email: String?,
        var phone: String?,
        var transfer_type: String?,
        var bank_id: String?,
        var bank_name: String?,
        var branch_id: String?,
        var branch_name: String?,
        var account_number: String?,
        var created_at: String?,
        var updated_at: String?,
        var name: String?,
        var name_last_first: String?,
        var url: String?
) : Serializable
