/*
 * Carries one remittance quote (amounts, currencies, fee breakdown, rate, limits and wallet
 * balance) and makes it Parcelable so it can be passed between Android components. writeToParcel
 * writes every field in constructor order, and CREATOR.createFromParcel reads them back in that
 * same order straight into the constructor. Booleans go over as ints, and each nullable Double is
 * preceded by an int presence flag. Adding, removing or reordering a field means changing both
 * methods the same way, or every later field is read from the wrong position.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 계산
 */
data class Calculate (

        // 송금 금액
        val sending_amount: Double,

        // 수신 금액
        val receiving_amount: Double,

        // 통화 단위 - from
        val sending_currency: String,

        // 통화 단위 - to
        val receiving_currency: String,

        // 국가 코드 - from
        val sending_country_url: String?,

        // 국가 코드 - to
        val receiving_country_url: String?,

        // 포인트
        val point: Int,

        // 실제 입금 금액
        val deposit_amount: Double,

        // 환율
        val rate: Double,

        // 수수료
        val from_fee: Double,

        // 수수료 원금
        val from_fee_origin: Double,

        // 수수료 할인율
        val from_fee_discount: Double,

        // 수수료 포함 여부.
        val fee_included: Boolean = false,

        // 포인트/쿠폰 할인 진행여부
        val event_active: Boolean,

        // 포인트/쿠폰 진행 시 수수료 할인율 하단 표시 코멘트
        val from_fee_message: String?,

        /**
         * 계좌 검증 완료 여부
         */
        val is_account_verification_complete: Boolean,


        /**
         * 한도 제한 금액 - KRW
         */
        val krw_max: Double?,

        /**
         * 한도 제한 금액 - currency
         */
        val currency_max: Double?,

        /**
         * 지갑 금액
         */
        val wallet_amount: Double?,

        /**
         * 복합 수신 금액.
         */
        val complex_amount: Double?

) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Calculate> = object : Parcelable.Creator<Calculate> {
            // The two currency strings are forced non-null with !!, so a parcel holding null there
            // throws NullPointerException on read. The country URL strings and from_fee_message
            // may come back null.
            override fun createFromParcel(parcel: Parcel): Calculate = Calculate(
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    if (parcel.readInt() == 0) null else parcel.readDouble()
            )
            // Returns an array of the requested size filled with nulls.
            override fun newArray(size: Int): Array<Calculate?> = arrayOfNulls(size)
        }
    }

    /**
     * Zero signals that the parcel contains no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(sending_amount)
        parcel.writeDouble(receiving_amount)
        parcel.writeString(sending_currency)
        parcel.writeString(receiving_currency)
        parcel.writeString(sending_country_url)
        parcel.writeString(receiving_country_url)
        parcel.writeInt(point)
        parcel.writeDouble(deposit_amount)
        parcel.writeDouble(rate)
        parcel.writeDouble(from_fee)
        parcel.writeDouble(from_fee_origin)
        parcel.writeDouble(from_fee_discount)
        // Booleans are stored as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (fee_included) 1 else 0)
        parcel.writeInt(if (event_active) 1 else 0)
        parcel.writeString(from_fee_message)
        parcel.writeInt(if (is_account_verification_complete) 1 else 0)
        // A flag goes first so the reader knows whether a double follows. For example, krw_max =
        // 5000.0 writes 1 then 5000.0, while null writes only 0, and the reader then skips
        // readDouble.
        krw_max.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
        // Same presence-flag layout as krw_max. The flag is needed because reading a double that
        // was never written would shift the remaining two fields.
        currency_max.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
        wallet_amount.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
        // This is the last value written, so it must also stay the last value read in
        // createFromParcel.
        complex_amount.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(it)
            }
        }
    }
}
