/*
 * Holds the signed-in user's profile fields in process-wide static state, which updateFromProfile
 * overwrites from a UserProfile. The values live only as long as the process.
 */
package com.welrania.coinshot.util

import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.UserProfile

class UserProfileCache {
    companion object {
        var name: String? = ""
        var email: String? = ""
        var adminButtonList: ArrayList<CodeName>? = arrayListOf()
        @JvmField var seq = 0
        // The setter form RN_ViewControlModule uses.
        fun setSeq(value: Int) { seq = value }
        var allowMvnoAccess: Boolean? = false
        var cardIssued: Boolean? = false

        // 초대 코드는 캐시에 보관하지 않음
        fun setInviteCode(inviteCode: String?) {
        }

        // 언어는 캐시에 보관하지 않음
        fun setLanguage(language: String?) {
        }

        // 유저정보 캐시 업데이트
        fun updateFromProfile(data: UserProfile) {
            // Every cached field is overwritten, with nulls where the profile has them. Language
            // and invite code go to setters that store nothing.
            seq = data.seq
            name = data.name
            email = data.email
            setLanguage(data.language)
            setInviteCode(data.invite_code)
            adminButtonList = data.admin_button_list
            allowMvnoAccess = data.allow_mvno_access
            cardIssued = data.card_issued
        }
    }
}
