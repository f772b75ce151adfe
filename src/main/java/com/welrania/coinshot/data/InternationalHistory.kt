/*
 * Holds one international transfer history record, with nested classes for its invoice, payment,
 * tracking numbers and extra due-diligence user details. The constructor passes sending_country to
 * InternationalHistoryTitle as its title.
 */
package com.welrania.coinshot.data

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * mutable western_union_transfer. Changing that flag after a record is stored in a hash-based
 * collection therefore changes its hash. The flag defaults to false when omitted but may still be
 * set to null.
 */
data class InternationalHistory (
    val seq : Int,
    val recipient_seq : Int,
    val cs_id : String,
    val category : Int,
    val sending_amount : Double,
    val receiving_amount : Double,
    val sending_country : String,
    val receiving_country : String?,
    val create_dt : String?,
    val expire_dt : String?,
    val purpose : String,
    val deposit_amount : Double?,
    val sending_currency : String?,
    val receiving_currency : String?,
    val from_fee : Int,
    val from_fee_origin : Int?,
    val from_fee_discount : Int?,
    val from_fee_message : String?,
    val tid : String,
    val remittance_method:String,
    val progress_id:String,
    val fee_included:Boolean,
    val invoice:Invoice?,
    val deposit: DepositInfo?,
    val payment:Payment?,
    val tracking_number_list: List<Tracking>?,
    val recipient_name : String?,
    val change_name_available:Boolean?,
    val edd_user_info : EddUserInfo?,
    val phone : String?,
    val url : String?,
    val exist_refund_request : Boolean?,
    val exist_beneficiery_request : Boolean?,

    var western_union_transfer : Boolean? = false

) : InternationalHistoryTitle(
    title = sending_country
) {
    /**
     * Invoice is a plain class, so two invoices are equal only if they are the same instance.
     * Sender fields are required; city, state and the four trailing var fields may be null and can
     * be changed after construction.
     */
    class Invoice(
        val seq:Int,
        val remittance_method_seq: Int,
        val amount:Double,
        val currency:String,

        // Sending
        val sender_first_name:String,
        val sender_last_name:String,
        val sender_street:String,
        val sender_city:String,
        val sender_country:String,
        val sender_email:String,
        val sender_phone:String,
        val sender_birthdate:String,

        // Receiving
        val first_name:String,
        val last_name:String,
        val street:String,
        val country: String, // 받을 나라
        val phone: String,
        val transfer_type: String,
        val bank_id: String,
        val bank_name: String?,
        val branch_name: String,
        val account_number: String?,

        val created_at: String,
        val reason_for_transfer: String,
        val transfer_type_enum: String,
        val name : String,

        val city: String?,
        val state: String?,
        var is_resident: String?,
        var postal_code: String?,
        var birthday: String?,
        var relationship: String?
    )

    /**
     * Payment requires only method; amount, currency and deposit_dt may be null.
     */
    class Payment(
        val method:String,
        val amount:Double?,
        val currency:String?,
        val deposit_dt:String?
    )
    /**
     * Dates stay as raw strings, so any ordering or formatting needs parsing first.
     */
    class Tracking(
        val tracking_number:String,
        val update_dt:String,
        val create_dt:String
    )

    /**
     * Every field is required, so a null value fails construction.
     */
    class EddUserInfo (
        val seq: Int,
        val aml_edd_seq: Int,
        val user_seq: Int,
        val recipient_name: String,
        val purpose: String,
        val job: String,
        val source_of_funding: String,
        val home_address: String,
        val office_address: String
    )
}
