/*
 * Carries one phone device's details (flags, text fields and an optional list of MvnoPlan) between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in exactly that order, so the two must always change
 * together. CREATOR, which the framework uses to rebuild instances, only calls that constructor.
 * The plan list is framed by a presence flag and a size before each plan writes its own fields.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

data class MvnoDeviceDetail(
    // 기기 타입
    val type: String?,
    // 인기기기 여부
    val best: Boolean,
    // 핫딜 여부
    val hot: Boolean,
    // 상품명
    val name: String?,
    // 기기 링크
    val link: String?,
    // 기기 이미지 url
    val image_url: String?,
    // 배송 설명
    val delivery: String?,
    // 이벤트 설명
    val promotion: String?,
    // 혜택 설명
    val benefit: String?,
    // 페이백 혜택 설명
    val plan_payback_benefit1: String?,
    val plan_payback_benefit2: String?,
    // 기기 컬러
    val color: String?,
    // 기기 저장용량
    val memory: String?,
    // 기기 품질
    val quality: String?,
    // 제조사
    val manufacturer: String?,
    // 인치
    val display_inch: String?,
    val plan_description: String?,
    val as_description1: String?,
    val as_description2: String?,
    val plan_list: ArrayList<MvnoPlan>?
) : Parcelable {
    /**
     * Each read here must line up with the matching write in writeToParcel; the boolean flags come
     * back true for any nonzero int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt()!=0,
        parcel.readInt()!=0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // 0 이면 목록 없음, 아니면 크기와 각 요금제가 이어진다
        if (parcel.readInt() == 0) {
            null
        } else {
            val listSize = parcel.readInt()
            // Capacity is presized to listSize, and each plan is rebuilt by MvnoPlan's own
            // CREATOR, so its layout must match MvnoPlan.writeToParcel.
            val planList = ArrayList<MvnoPlan>(listSize)
            for (i in 0 until listSize) {
                planList.add(MvnoPlan.CREATOR.createFromParcel(parcel))
            }
            planList
        }
    ) {}

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        // Booleans are written as 1 or 0 to match the readInt()!=0 checks in the constructor.
        parcel.writeInt(if(best) 1 else 0)
        parcel.writeInt(if(hot) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(link)
        parcel.writeString(image_url)
        parcel.writeString(delivery)
        parcel.writeString(promotion)
        parcel.writeString(benefit)
        parcel.writeString(plan_payback_benefit1)
        parcel.writeString(plan_payback_benefit2)
        parcel.writeString(color)
        parcel.writeString(memory)
        parcel.writeString(quality)
        parcel.writeString(manufacturer)
        parcel.writeString(display_inch)
        parcel.writeString(plan_description)
        parcel.writeString(as_description1)
        parcel.writeString(as_description2)
        // A null list writes only the flag 0, while an empty list writes 1 and then size 0, so
        // null and empty lists are restored distinctly.
        if (plan_list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(plan_list.size)
            // Each plan appends its fields right after the size, with the same flags passed
            // through.
            for (item in plan_list) item.writeToParcel(parcel, flags)
        }
    }
    companion object {
        /**
         * Parcel 에서 객체를 복원하는 Creator
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MvnoDeviceDetail> = object : Parcelable.Creator<MvnoDeviceDetail> {

            override fun createFromParcel(parcel: Parcel): MvnoDeviceDetail {
                return MvnoDeviceDetail(parcel)
            }

            // Returns a null-filled array for the framework to fill when unparceling arrays of
            // this type.
            override fun newArray(size: Int): Array<MvnoDeviceDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
