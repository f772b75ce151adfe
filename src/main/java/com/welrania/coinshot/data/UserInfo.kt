/*
 * User profile fields with snake_case names; middle name, email, phone and invite code may be
 * null.
 */
package com.welrania.coinshot.data

data class UserInfo(
    val last_name: String,
    val first_name: String,
    val middle_name: String?,
    val gender: String,
    val birth_date: String,
    val fav_country: String,
    val email: String?,
    val phone: String?,
    val invite_code: String?,
    val access_terms: Boolean,
    val fcm_token: String,
    val language: String
)
