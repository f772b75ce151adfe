/*
 * Models an invite: a code, a Long amount, and nullable invitee lists for this month and overall.
 */
package com.welrania.coinshot.data

import java.util.ArrayList

data class MvnoInvite(val invite_code : String?,
                      val amount : Long?,
                      val invitee_this_month : ArrayList<MvnoInvitee>?,
                      val invitee : ArrayList<MvnoInvitee>?) {

    /**
     * All invitee fields are nullable.
     */
    data class MvnoInvitee(val name : String?,
                           val phone : String?,
                           val signup_dt : String?,
                           val month3 : Boolean?,
                           val month6 : Boolean?)
}
