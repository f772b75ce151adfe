/*
 * Holds one point record whose created_at value becomes its inherited PointParent title.
 */
package com.welrania.coinshot.data

data class Point(
    val seq: Int,
    val user_seq: Int,
    val type: String,
    val ref_seq: Int,
    val amount: Int,
    val currency: String,
    val created_at: String,
    val expired_at: String,
    val balance: Int
): PointParent(created_at)
