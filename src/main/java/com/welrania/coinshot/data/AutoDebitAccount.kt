/*
 * Describes an auto-debit account that Jackson builds from JSON, ignoring unknown fields, and that
 * Android components pass around as a Parcelable. Fields are written and read in declaration
 * order, and the nullable verification_seq is stored as a flag followed by a value.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoDebitAccount(
    val seq:Long,
    val verification_seq:Int?,
    val alias:String,
    val bank_name:String,
    val account_number:String,
    val status:String,
    val status_code:String?,
    val expire_date:String?,
    val issue_date:String?
) : Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(seq)
        // presence flag followed by the value
        if (verification_seq == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(verification_seq)
        }
        parcel.writeString(alias)
        parcel.writeString(bank_name)
        parcel.writeString(account_number)
        parcel.writeString(status)
        // Parcel.writeString accepts null, so these three nullable strings need no flag.
        // readString returns the null again.
        parcel.writeString(status_code)
        parcel.writeString(expire_date)
        parcel.writeString(issue_date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AutoDebitAccount> {
        override fun createFromParcel(parcel: Parcel): AutoDebitAccount {
            // Kotlin evaluates these arguments left to right, so the reads follow the write order.
            // The inline if reads the flag and reads the int only when the flag is non-zero, so a
            // flag of 0 gives null. The four !! reads throw on a null alias, bank_name,
            // account_number or status.
            return AutoDebitAccount(
                parcel.readLong(),
                (if(parcel.readInt() == 0) null else parcel.readInt()),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AutoDebitAccount?> {
            return arrayOfNulls(size)
        }
    }
}
