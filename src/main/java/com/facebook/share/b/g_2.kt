/*
 * Concrete Parcelable subclass of h_2. Its CREATOR lets Android rebuild instances from a Parcel by
 * passing the parcel straight to the constructor, and newArray allocates arrays that hold nulls.
 */
package com.facebook.share.b

import android.os.Parcel
import android.os.Parcelable

class g_2(parcel: Parcel) : h_2<g_2, Any>(parcel) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<g_2> =
            object : Parcelable.Creator<g_2> {
                override fun createFromParcel(parcel: Parcel): g_2 {
                    return g_2(parcel)
                }

                override fun newArray(i: Int): Array<g_2?> = arrayOfNulls<g_2>(i)
            }
    }
}
