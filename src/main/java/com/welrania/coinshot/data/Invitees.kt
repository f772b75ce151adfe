/*
 * Immutable record of one invitee: number, user sequence, name, status text and three boolean
 * flags.
 */
package com.welrania.coinshot.data

data class Invitees(
    val number: Int,
    val user_seq : Int,
    val name: String,
    val status : String,
    val verification : Boolean,
    val transfer : Boolean,
    val complete : Boolean
)
