/*
 * Parcelable base that restores its fields from a Parcel in the constructor and writes them back
 * in writeToParcel. Both sides must use the same order for a round trip to work: the Uri, the
 * string list, three strings, then o.
 */
package com.facebook.share.b

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.Collections

abstract class a<P : a<P, E>, E> protected constructor(
    parcel: Parcel,
) : Parcelable {
    private val j: Uri?
    private val k: List<String>?
    private val l: String?
    private val m: String?
    private val n: String?
    private val o: b?

    init {
        // Passes Uri's class loader so the parcelled Uri can be recreated.
        j = parcel.readParcelable(Uri::class.java.classLoader)
        k = c(parcel)
        l = parcel.readString()
        m = parcel.readString()
        n = parcel.readString()
        // o is read through a b.b_2 builder from the same parcel, so this step must stay last,
        // after the four values before it.
        val builder = b.b_2()
        builder.c(parcel)
        o = builder.b()
    }

    // An empty list read from the parcel is stored as null.
    private fun c(parcel: Parcel): List<String>? {
        val list: MutableList<String> = ArrayList()
        parcel.readStringList(list)
        return if (list.isEmpty()) {
            null
        } else {
            Collections.unmodifiableList(list)
        }
    }

    fun a(): Uri? {
        return j
    }

    fun b(): b? {
        return o
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(
            j,
            0,
        )
        out.writeStringList(k)
        out.writeString(l)
        out.writeString(m)
        out.writeString(n)
        out.writeParcelable(
            o,
            0,
        )
    }
}
