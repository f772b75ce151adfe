/*
 * Holds one signup record as a single value: plain fields, two lists and nested records, with no
 * validation or logic of its own.
 */
package com.welrania.coinshot.data

/**
 * Every property is nullable and has no default, so each constructor argument must be passed,
 * possibly as null, and readers must null-check. As a data class, it gets equals, hashCode, copy
 * and toString generated over all these properties.
 */
data class MvnoSignup(
    val create_dt: String?,
    val update_dt: String?,
    val plan_seq : Int?,
    val name: String?,
    val nationality: String?,
    val birthday: String?,
    val gender: String?,
    val contact_email: String?,
    val contact_phone: String?,

    val step: String?,
    val type: String?,

    val terms_service: Boolean?,
    val terms_privacy: Boolean?,

    val phone_primary: String?,
    val phone_secondary: String?,
    val promotion: String?,
    val franchisee_verify_code: String?,
    val register_phone: String?,

    val load_message: String ?,
    val idcard_available_type: ArrayList<String> ?,
    val phone_provider: ArrayList<CodeName>?,
    //inner objects
    val coinshot: UserProfile? ,
    val idcard : MvnoId?,
    val pickup : MvnoPickup?,
    val plan : MvnoPlan?,
    val payment : MvnoPayment?
)
