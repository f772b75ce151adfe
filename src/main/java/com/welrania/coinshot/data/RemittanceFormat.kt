/*
 * Describes one remittance input field: its label and error codes, a regex to check the input,
 * whether it is required, and any fixed values to choose from.
 */
package com.welrania.coinshot.data

data class RemittanceFormat(
    val name: String,
    val label_code: String,
    val regex: String,
    val error_msg_code: String,
    val placeholder: String?,
    val required: Boolean,
    val values: ArrayList<RemittanceFormatListItem>
) {
    /**
     * One selectable value for the field, with its own seq, code and name.
     */
    data class RemittanceFormatListItem(
        val seq: Long,
        val code: String,
        val name: String
    )
}
