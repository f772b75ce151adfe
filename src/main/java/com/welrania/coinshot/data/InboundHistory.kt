/*
 * Holds one inbound transfer record and converts it to and from an Android Parcel so it can be
 * passed between components. writeToParcel and createFromParcel must handle the fields in exactly
 * the same order. Strings go straight through writeString, which carries null itself. Each
 * nullable number and each CodeName is preceded by an int flag, where 0 means absent and 1 means a
 * value follows.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

/**
 * tid is passed up as the InboundHistoryTitle title, so a transfer row and a date header share one
 * title field.
 */
data class InboundHistory(
    val tid: String,
    val sending_country: CodeName?,
    val sending_currency: String?,
    val sending_amount: Double?,
    val receiving_country: CodeName?,
    val receiving_currency: String?,
    val receiving_amount: Double?,
    val coinshot_fee: Int?,
    val deposit_amount: Double?,
    val sender_full_name: String?,
    val receiver_full_name: String?,
    val receiver_bank_code: String?,
    val receiver_bank_name: String?,
    val receiver_account_number: String?,
    val remittance_method_name: String?,
    val create_dt: String?,
    val update_dt: String?
) : InboundHistoryTitle(tid), Parcelable {
    companion object CREATOR : Parcelable.Creator<InboundHistory> {
        override fun createFromParcel(parcel: Parcel): InboundHistory {
            // Reads back in write order. For example, if sending_amount was written as flag 0, no
            // double follows, so the next readInt is already the receiving_country flag. tid is
            // non-null on the write side, which is why its read is asserted with !!.
            return InboundHistory(
                parcel.readString()!!,
                parcel.readInt().let { if (it == 0) null else CodeName.createFromParcel(parcel) },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt().let { if (it == 0) null else CodeName.createFromParcel(parcel) },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readDouble() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        /**
         * Needed by the Parcelable contract so typed arrays of this class can be unparcelled.
         */
        override fun newArray(size: Int): Array<InboundHistory?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tid)
        // A present country writes flag 1, then CodeName's own fields inline, which
        // CodeName.createFromParcel reads back.
        if (sending_country == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            sending_country!!.writeToParcel(parcel, flags)
        }
        // writeString records null itself, so no presence flag is written before it.
        parcel.writeString(sending_currency)
        if (sending_amount == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(sending_amount!!)
        }
        if (receiving_country == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            receiving_country!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(receiving_currency)
        if (receiving_amount == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(receiving_amount!!)
        }
        if (coinshot_fee == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // The fee is an Int and uses writeInt, matching the readInt on the read side. Writing
            // a double here would shift every later field.
            parcel.writeInt(coinshot_fee!!)
        }
        if (deposit_amount == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(deposit_amount!!)
        }
        // These eight strings must stay in the same order as the readString calls at the end of
        // createFromParcel.
        parcel.writeString(sender_full_name)
        parcel.writeString(receiver_full_name)
        parcel.writeString(receiver_bank_code)
        parcel.writeString(receiver_bank_name)
        parcel.writeString(receiver_account_number)
        parcel.writeString(remittance_method_name)
        parcel.writeString(create_dt)
        parcel.writeString(update_dt)
    }
}
