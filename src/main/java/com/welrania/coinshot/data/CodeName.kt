/*
 * Carries five nullable strings that can be passed through an Android Parcel or through Java
 * serialization. writeToParcel writes code, name, url, content and hint in that order, and CREATOR
 * reads them back positionally in the same order. Adding, removing or reordering a field means
 * changing both methods together, or values land in the wrong fields.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

data class CodeName (  val code : String?,
                       val name : String?,
                       val url  : String?,
                       val content : String?,
                       val hint : String?) : Parcelable, java.io.Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeString(content)
        parcel.writeString(hint)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CodeName> {
        override fun createFromParcel(parcel: Parcel): CodeName {
            return CodeName(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<CodeName?> {
            return arrayOfNulls(size)
        }
    }
}
