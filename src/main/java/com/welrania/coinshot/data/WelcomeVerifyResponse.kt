/*
 * Packs a WelcomeVerifyResponse into a Parcel and rebuilds it. writeToParcel writes the six fields
 * in declaration order, and createFromParcel reads them back in that order. seq and amount are
 * nullable Longs sent by writeValue/readValue, and the four strings use writeString/readString, so
 * any field may arrive null.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Result of POST welcome/verify: the virtual account to pay into and its expiry. Passed to
 * DepositVerifyVirtualActivity as the "data" extra; seq is the one putWelcomeCancel takes.
 */
data class WelcomeVerifyResponse(
    val seq: Long? = null,
    val bank_name: String? = null,
    val account_number: String? = null,
    val holder_name: String? = null,
    val amount: Long? = null,
    val expire_dt: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<WelcomeVerifyResponse> {
        override fun createFromParcel(parcel: Parcel): WelcomeVerifyResponse {
            val loader = WelcomeVerifyResponse::class.java.classLoader
            // The read order is Long?, three strings, Long?, then a string. Reordering either side
            // shifts every later field, and can make a cast to Long? fail.
            return WelcomeVerifyResponse(
                parcel.readValue(loader) as Long?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Long?,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WelcomeVerifyResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(seq)
        parcel.writeString(bank_name)
        parcel.writeString(account_number)
        parcel.writeString(holder_name)
        parcel.writeValue(amount)
        parcel.writeString(expire_dt)
    }
}
