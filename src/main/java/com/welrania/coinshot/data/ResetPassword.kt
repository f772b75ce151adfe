/*
 * Password change request; the old password and the FCM token may be null.
 */
package com.welrania.coinshot.data

data class ResetPassword(val old_password: String?, val new_password: String, val fcm_token: String?)
