/*
 * Holds one branch's code, name, active flag, remittance method sequence and address, all
 * non-null.
 */
package com.welrania.coinshot.data

data class BranchInfo(
    val create_dt: String,
    val code: String,
    val name: String,
    val active: Boolean,
    val remittance_method_seq: Int,
    val state: String,
    val city: String,
    val street: String
)
