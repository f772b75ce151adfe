/*
 * Holds one bank account record and makes it Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. The nullable Int and Boolean
 * are stored as a presence flag followed by the value.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

data class TotalAccount(
        val seq: Long,
        val verification_seq: Int?,
        val alias: String,
        val bank_name: String,
        val account_number: String,
        val status: String?,
        val status_code: String?,
        val expire_date: String?,
        val image_url: String?,
        val auto_debit: Boolean?
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TotalAccount> = object : Parcelable.Creator<TotalAccount> {
            override fun createFromParcel(source: Parcel): TotalAccount {
                // Reads in exactly the order writeToParcel writes; the first Int is the presence
                // flag for verification_seq, and 0 means null.
                return TotalAccount(source.readLong()!!, source.readInt()!!.let {
                    if (it == 0) null else source.readInt()
                }, source.readString()!!, source.readString()!!, source.readString()!!, source.readString(), source.readString(), source.readString(), source.readString(), source.readInt()!!.let {
                    // A flag of 0 gives null; otherwise the next Int is true when nonzero, so a
                    // stored 1 reads back as true.
                    if (it == 0) null else source.readInt() != 0
                })
            }

            override fun newArray(size: Int): Array<TotalAccount?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(seq)
        // Null writes a lone 0, while 7 writes 1 then 7, matching the flag check on read.
        if (verification_seq == null) {
            dest.writeInt(0)
        }
        else{
            dest.writeInt(1)
            dest.writeInt(verification_seq)
        }
        dest.writeString(alias)
        dest.writeString(bank_name)
        dest.writeString(account_number)
        dest.writeString(status)
        dest.writeString(status_code)
        dest.writeString(expire_date)
        dest.writeString(image_url)
        if (auto_debit == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            // The Boolean is stored as 1 or 0 after the presence flag.
            dest.writeInt(if (auto_debit) 1 else 0)
        }
    }
}
