/*
 * Groups an account's phone, status, balance and personal details with nested signup, ID card,
 * pickup, plan, payment and profile objects in one read-only record.
 */
package com.welrania.coinshot.data

/**
 * Every property is nullable, so any absent value is null and each read needs a null check;
 * equals, hashCode, copy and toString come from the data class.
 */
data class MvnoGetResponse(
    val plan_periodic: Boolean?,
    val create_dt:String?,
    val phone:String?,
    val status:String?,
    val balance:Long?,
    val name:String?,
    val nationality:String?,
    val birthday:String?,
    val email:String?,
    val gender:String?,
    val franchisee:String?,
    val promotion:String?,
    val invite_code:String?,
    val signup:MvnoSignupResponse?,
    val idcard_available_type:ArrayList<String>?,
    val phone_provider:ArrayList<CodeName>?,
    val coinshot:UserProfile?,
    val idcard:MvnoId?,
    val pickup:MvnoPickup?,
    val plan:MvnoPlan?,
    val payment:MvnoPayment?,
    val is_changeable_plan:Boolean?,
    val expire_in_days_message:String?,
    val verified_bank_account:Boolean?,
    val cancel_periodic_payment_message:String?,
    val periodic_payment_date:String?,
    val exist_coinshot_pin:Boolean?,
    val next_plan_period_message:String?

)
