/*
 * Carries a required provider plus optional phone, usim, birthday and fcm_token strings.
 */
package com.welrania.coinshot.data

data class MvnoMoveVerify(
  val provider: String,
  val phone: String?,
  val usim: String?,
  val birthday: String?,
  val fcm_token: String?
)
