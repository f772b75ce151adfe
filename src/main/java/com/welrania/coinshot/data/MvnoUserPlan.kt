/*
 * Groups a current plan entry, a phone record, a list of entries and a list_more flag; every field
 * is nullable, so readers must handle absent values.
 */
package com.welrania.coinshot.data

import java.util.ArrayList

data class MvnoUserPlan(
    val current: MvnoPlanList?,
    val phone: MvnoPhone?,
    val list: ArrayList<MvnoPlanList?>?,
    val list_more: Boolean?
) {

    data class MvnoPlanList(
        val create_dt: String?,
        val start_date: String?,
        val end_date: String?,
        val status: String?,
        val amount: Long?,
        val plan_type: String?,
        val plan_name: String?,
        val payment_type: String?
    )

    data class MvnoPhone(
        val phone: String?,
        val active: Boolean?,
        val status: String?,
        val invite_code: String?,
        val create_dt: String?,
        val update_dt: String?,
        val amount: Long?
    )
}
