/*
 * Holds one signup record as an immutable value: applicant and contact details, step and status
 * text, the offered phone providers and plans, and nested objects for the profile, ID card,
 * pickup, plan, payment and device.
 */
package com.welrania.coinshot.data

/**
 * Only plan_change_text is non-nullable, so a value must always be supplied for it. As a data
 * class, equals and copy cover every listed property, and copy shares the list and nested objects
 * rather than duplicating them.
 */
data class MvnoSignupResponse (
    val create_dt: String?,
    val update_dt: String?,
    val plan_seq: Int?,
    val name: String?,
    val nationality: String?,
    val birthday: String?,
    val gender: String?,
    val contact_email: String?,
    val contact_phone: String?,
    val method: String?,
    val step: String?,
    val type: String?,
    val phone_primary: String?,
    val phone_secondary: String?,
    val promotion: String?,
    val franchisee_verify_code: String?,
    val register_phone: String?,
    val load_message: String?,
    val idcard_available_type: ArrayList<String>?,
    val phone_provider: ArrayList<CodeName>?,
    val coinshot: UserProfile?,
    val idcard: MvnoId?,
    val pickup: MvnoPickup?,
    val plan: MvnoPlan?,
    val payment: MvnoPayment?,
    val mobile_device: MvnoDevice?,
    val idcard_alient_process: String?,
    val charge: Boolean?,
    val change: Boolean?,
    val plans: ArrayList<CodeName>?,
    val plan_change_status: String?,
    val plan_change_text: String
)
