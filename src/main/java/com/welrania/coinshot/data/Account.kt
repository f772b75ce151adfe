/*
 * Carries a name and info string pair between Android components as a Parcelable, writing both
 * strings and reading them back in the same order.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

data class Account(var name :String  , var info :String) : Parcelable{
     override fun writeToParcel(parcel : Parcel , flags : Int){
         parcel.writeString(name)
         parcel.writeString(info)
     }

    override fun describeContents() : Int{
        return 0
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<Account> = object : Parcelable.Creator<Account>{
            override fun createFromParcel(source: Parcel) : Account {
                // Reads name and then info, matching the write order; each !! throws if the parcel
                // holds a null at that position.
                return Account(source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<Account?> {
                return arrayOfNulls(size)
            }

        }
    }
}
