/*
 * Holds an invite code, its optional link and three separate counts.
 */
package com.welrania.coinshot.data

data class Invite(val code: String, val invited_count: Int, val transfered_count: Int, val verified_count: Int, val invite_link: String?)
