/*
 * Holds face registration state: a registered flag, an optional password type and step counters.
 */
package com.welrania.coinshot.data

data class FaceInfo(
    val register: Boolean,
    val password_type: String?,
    val step: Int,
    val final_step: Int
)
