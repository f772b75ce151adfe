/*
 * Title-and-type menu entry made Parcelable so it can pass between Android components.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

data class NavMenu(
    var title: String,
    var type: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<NavMenu> {
        /**
         * Reads title then type, the order writeToParcel writes them; swapping either side mixes
         * the fields.
         */
        override fun createFromParcel(parcel: Parcel) = NavMenu(
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<NavMenu>(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(title)
        writeString(type)
    }

    override fun describeContents() = 0
}
