/*
 * Carries a user's account profile as a Parcelable so it can be passed through an Android Parcel.
 * writeToParcel flattens every field in declaration order, and the companion CREATOR rebuilds the
 * object by reading the same fields back in that exact order. Nested CodeName and Id values are
 * written inline by their own writeToParcel and read back through their CREATORs. Strings rely on
 * Parcel's own null handling, while other nullable fields carry a presence int, so adding or
 * reordering a field means changing both methods together.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

data class UserProfile(
    val seq: Int,
    val name: String?,
    val last_name: String?,
    val first_name: String?,
    val middle_name: String?,
    val simple_name: String?,
    val gender: String?,
    val birth_date: String?,
    val email: String?,
    val phone: String?,
    val nationality: String?,
    val fav_country: String?,
    val fav_country_info: CodeName?,
    val language: String?,
    val country: String?,
    val city: String?,
    val address: String?,
    val invite_code: String?,
    val point: Int,
    val alarm: Int,
    val transfer: Boolean,
    val create_dt: String?,
    val coinshot_terms: Boolean?,
    val user_type: String?,
    val store_param: String?,
    val vip: Boolean?,
    val th_wallet_event_target: Boolean?,
    val face_login_guide: Boolean?,
    val id: Id?,
    val admin_button_list: ArrayList<CodeName>?,
    val allow_mvno_access: Boolean?,
    val verification_type: String?,
    val card_issued: Boolean?
) : Parcelable {

    // Nullable values are preceded by an int flag: 0 for null, 1 when the value follows
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(seq)
        parcel.writeString(name)
        parcel.writeString(last_name)
        parcel.writeString(first_name)
        parcel.writeString(middle_name)
        parcel.writeString(simple_name)
        parcel.writeString(gender)
        parcel.writeString(birth_date)
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(nationality)
        parcel.writeString(fav_country)
        // The presence flag is written first, then the CodeName's own fields follow inline; the
        // reader checks this flag before handing the parcel to CodeName.CREATOR.
        parcel.writeInt(fav_country_info?.let { 1 } ?: 0)
        fav_country_info?.writeToParcel(parcel, flags)
        parcel.writeString(language)
        parcel.writeString(country)
        parcel.writeString(city)
        parcel.writeString(address)
        parcel.writeString(invite_code)
        parcel.writeInt(point)
        parcel.writeInt(alarm)
        // transfer is non-null, so it is a single int with no presence flag; the reader uses
        // readInt() != 0, so any nonzero value becomes true.
        parcel.writeInt(if (transfer) 1 else 0)
        parcel.writeString(create_dt)
        parcel.writeInt(coinshot_terms?.let { 1 } ?: 0)
        // A nullable Boolean takes two ints when present and one when null: true writes 1 then 1,
        // false writes 1 then 0, and null writes just 0.
        coinshot_terms?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeString(user_type)
        parcel.writeString(store_param)
        parcel.writeInt(vip?.let { 1 } ?: 0)
        vip?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(th_wallet_event_target?.let { 1 } ?: 0)
        th_wallet_event_target?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(face_login_guide?.let { 1 } ?: 0)
        face_login_guide?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeInt(id?.let { 1 } ?: 0)
        id?.writeToParcel(parcel, flags)
        parcel.writeInt(admin_button_list?.let { 1 } ?: 0)
        // The list is written as its size followed by each element; an empty list writes flag 1
        // and size 0, so it reads back as an empty list rather than null.
        admin_button_list?.let { list ->
            parcel.writeInt(list.size)
            list.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeInt(allow_mvno_access?.let { 1 } ?: 0)
        allow_mvno_access?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeString(verification_type)
        parcel.writeInt(card_issued?.let { 1 } ?: 0)
        card_issued?.let { parcel.writeInt(if (it) 1 else 0) }
    }

    /**
     * Returns 0 because none of the written values are special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Both strings are non-null, so the writer always writes real values; the reader applies !!,
     * so a null string at that position would throw NullPointerException.
     */
    class Id(
        val id_number: String,
        val id_type: String
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id_number)
            parcel.writeString(id_type)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * UserProfile.createFromParcel calls this only after reading a presence flag of 1, because
         * it expects the two strings to come next.
         */
        companion object CREATOR : Parcelable.Creator<Id> {
            override fun createFromParcel(parcel: Parcel): Id {
                return Id(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Id?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each argument below consumes the next value from the parcel, so the argument order must
     * match the write order in writeToParcel exactly; one missing or extra read shifts every later
     * field.
     */
    companion object CREATOR : Parcelable.Creator<UserProfile> {
        override fun createFromParcel(parcel: Parcel): UserProfile {
            return UserProfile(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else CodeName.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else Id.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else {
                    // The size is read after the presence flag and is used both as the initial
                    // capacity and as the loop count; a negative size makes the ArrayList
                    // constructor throw IllegalArgumentException.
                    val size = parcel.readInt()
                    ArrayList<CodeName>(size).apply {
                        repeat(size) { add(CodeName.CREATOR.createFromParcel(parcel)) }
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        /**
         * Supplies an empty array of the requested length, with every slot null, for Parcel code
         * that reads arrays of UserProfile.
         */
        override fun newArray(size: Int): Array<UserProfile?> {
            return arrayOfNulls(size)
        }
    }
}
