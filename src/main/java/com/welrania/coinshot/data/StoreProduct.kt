/*
 * Carries a StoreProduct through a Parcel. writeToParcel emits the seventeen fields in declaration
 * order, and createFromParcel reads them back by position into the constructor, so the two must
 * change together. The nullable numbers and the Boolean (seq, price, total_price, product_count,
 * money_coupon, send_count) use writeValue/readValue, and the strings use writeString/readString,
 * so any field can come back as null.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A gift-coupon product of the store (product lists, detail, cart and the purchase result, which
 * is passed on as the "response" extra). product_id is the id the detail and purchase calls take.
 */
data class StoreProduct(
    val product_id: String?,
    val seq: Long?,
    val name: String?,
    val brand: String?,
    val desc: String?,
    val goods_img: String?,
    val price: Long?,
    val total_price: Long?,
    val product_count: Int?,
    val money_coupon: Boolean?,
    val limit_date: String?,
    val phone: String?,
    val status: String?,
    val send_count: Int?,
    val create_dt: String?,
    val end_dt: String?,
    val category: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<StoreProduct> {
        override fun createFromParcel(parcel: Parcel): StoreProduct {
            val loader = StoreProduct::class.java.classLoader
            // Reads mirror writeToParcel position by position: the seventh and eighth items are
            // price and total_price as Long?, and the ninth is product_count as Int?. Swapping two
            // string reads such as brand and desc would still compile but would put the values in
            // the wrong fields.
            return StoreProduct(
                parcel.readString(),
                parcel.readValue(loader) as Long?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Long?,
                parcel.readValue(loader) as Long?,
                parcel.readValue(loader) as Int?,
                parcel.readValue(loader) as Boolean?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(loader) as Int?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StoreProduct?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    /**
     * product_id is written first as a string, before seq, because createFromParcel reads a string
     * first.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(product_id)
        parcel.writeValue(seq)
        parcel.writeString(name)
        parcel.writeString(brand)
        parcel.writeString(desc)
        parcel.writeString(goods_img)
        parcel.writeValue(price)
        parcel.writeValue(total_price)
        parcel.writeValue(product_count)
        parcel.writeValue(money_coupon)
        parcel.writeString(limit_date)
        parcel.writeString(phone)
        parcel.writeString(status)
        parcel.writeValue(send_count)
        parcel.writeString(create_dt)
        parcel.writeString(end_dt)
        // category has a default of null but is still written last, so every parcel carries it and
        // createFromParcel must read it last.
        parcel.writeString(category)
    }
}
