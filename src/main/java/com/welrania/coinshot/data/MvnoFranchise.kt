/*
 * Carries one franchise record with every field nullable, and lets Android pass it between
 * components as a Parcel. writeToParcel writes the fields in declaration order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must change
 * together.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class MvnoFranchise(
        val code: String?,
        val user_seq: Long?,
        val create_dt: String?,
        val name: String?,
        val address: String?,
        val phone: String?,
        val target_country: String?,
        val latitude: Double?,
        val longtitude: Double?,
        val type: String?,
        val region: String?,
        val tag_list: ArrayList<String>?,
        val language_list: ArrayList<String>?,
        val open_time: String?,
        val close_time: String?
): Parcelable {
    /**
     * The reads must mirror writeToParcel field for field, because a missing or reordered read
     * shifts every later value. A flag of 0 yields null and any other flag reads the number: for
     * example, flag 1 then 37.5 gives latitude 37.5.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt()==0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt()==0) null else parcel.readDouble(),
            if (parcel.readInt()==0) null else parcel.readDouble(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        // Nullable numbers are preceded by a 0/1 flag telling whether a value follows
        if (user_seq==null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(user_seq)
        }
        parcel.writeString(create_dt)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeString(phone)
        parcel.writeString(target_country)
        if (latitude==null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        }
        if (longtitude==null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(longtitude)
        }
        parcel.writeString(type)
        parcel.writeString(region)
        // A null list reads back as null through createStringArrayList, not as an empty list.
        parcel.writeStringList(tag_list)
        parcel.writeStringList(language_list)
        parcel.writeString(open_time)
        parcel.writeString(close_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and it delegates to the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<MvnoFranchise> {
        override fun createFromParcel(parcel: Parcel): MvnoFranchise {
            return MvnoFranchise(parcel)
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<MvnoFranchise?> {
            return arrayOfNulls(size)
        }
    }
}
