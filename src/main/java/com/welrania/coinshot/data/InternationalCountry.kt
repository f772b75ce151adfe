/*
 * Describes a country with its code, name, url, continents and bookmark flag, and parcels it for
 * passing between Android components. The fields are written and read in the same fixed order, and
 * the nullable Boolean takes two ints.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

data class InternationalCountry(
    val code: String?,
    val name: String?,
    val url: String?,
    val continents: List<String>?,
    val is_bookmark: Boolean?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<InternationalCountry> {
        override fun createFromParcel(parcel: Parcel): InternationalCountry {
            return InternationalCountry(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readInt().let {
                    // A first int of 0 means null. Otherwise a second int is read, and any nonzero
                    // value means true. For example, writing 1 then 0 restores false.
                    when (it) {
                        0 -> null
                        else -> parcel.readInt() != 0
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<InternationalCountry?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(name)
        dest.writeString(url)
        // This pairs with createStringArrayList, which restores a null list as null.
        dest.writeStringList(continents)
        when (is_bookmark) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(if (is_bookmark) 1 else 0)
            }
        }
    }
}
