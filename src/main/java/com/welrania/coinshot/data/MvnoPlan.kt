/*
 * Turns an MvnoPlan into a flat Parcel record and back. writeToParcel writes all fourteen fields
 * in declaration order, and createFromParcel reads them in that same order straight into the
 * constructor, so the two lists form one format and must change together. Strings travel by
 * writeString/readString. The nullable Double and Boolean fields travel by writeValue/readValue,
 * which keep a null distinct from a value.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One mvno plan (plan lists, device detail plan_list, signup and charge screens). Passed between
 * screens as a Parcelable extra and written inline inside MvnoDeviceDetail's plan_list, so
 * writeToParcel and createFromParcel must keep the same field order.
 */
data class MvnoPlan(
    val seq: Long = 0L,
    val type: String? = null,
    val name: String? = null,
    val base: Double? = null,
    val best: Boolean? = null,
    val periodic: Boolean? = null,
    val description: String? = null,
    val promotions: String? = null,
    val voice_msg: String? = null,
    val sms_msg: String? = null,
    val data_msg: String? = null,
    val data_image: String? = null,
    val hotspot: Boolean? = null,
    val hotspot_description: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MvnoPlan> {
        override fun createFromParcel(parcel: Parcel): MvnoPlan {
            // This one loader serves all four readValue calls. Each result is cast back with as
            // Double? or as Boolean?, so a value of another type at that position throws
            // ClassCastException instead of being converted.
            val loader = MvnoPlan::class.java.classLoader
            return MvnoPlan(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Double?,
                parcel.readValue(loader) as Boolean?,
                parcel.readValue(loader) as Boolean?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Boolean?,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MvnoPlan?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * seq is a non-null Long, so it goes out as a plain long. Adding a field here needs a matching
     * read at the same position in createFromParcel; otherwise every later field shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(seq)
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeValue(base)
        parcel.writeValue(best)
        parcel.writeValue(periodic)
        parcel.writeString(description)
        parcel.writeString(promotions)
        parcel.writeString(voice_msg)
        parcel.writeString(sms_msg)
        parcel.writeString(data_msg)
        parcel.writeString(data_image)
        parcel.writeValue(hotspot)
        parcel.writeString(hotspot_description)
    }
}
