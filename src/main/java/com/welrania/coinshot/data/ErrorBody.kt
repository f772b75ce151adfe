/*
 * Describes an error reply: a status number, text fields and field-level violations.
 */
package com.welrania.coinshot.data

data class ErrorBody(
    val timestamp: String,
    val status: Int,
    val error: String,
    val message: String,
    val violations: List<Violation>,
){
    /**
     * Each Violation ties a code and message to one named field.
     */
    class Violation(val field_name :String, val code: String, val message: String)
}
