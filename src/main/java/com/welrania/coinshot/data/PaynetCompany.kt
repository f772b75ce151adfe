/*
 * Moves a company record through Android parcels. A presence flag is written before each nullable
 * number or boolean so that null survives the round trip, and createFromParcel reads the fields
 * back in the same order.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

data class PaynetCompany(val seq: Long?, val name: String?, val active: Boolean?, val url: String?) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Null writes 0; otherwise 1 and then the value. Reordering any write breaks reading.
        if (seq == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(seq)
        }
        out.writeString(name)
        if (active == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Stores the flag as an int: true writes 1 and false writes 0. Reading treats any
            // nonzero value as true.
            out.writeInt(if (active) 1 else 0)
        }
        out.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which Android's parcel framework requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PaynetCompany> = object : Parcelable.Creator<PaynetCompany> {
            override fun createFromParcel(parcel: Parcel): PaynetCompany {
                return PaynetCompany(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PaynetCompany?> {
                return arrayOfNulls(size)
            }
        }
    }
}
