/*
 * Describes an account verification result that Jackson builds from JSON, ignoring unknown fields,
 * and that Android components pass around as a Parcelable. writeToParcel and the CREATOR companion
 * must use the same order: seq, status, a presence flag with the optional bank list, then the six
 * nullable strings. Any change to fields must update both sides at once, or later reads pick up
 * the wrong values.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AccountVerification(
    val seq:Int,
    val status:String,
    val bank_list:List<SpinnerData>?,
    val code:String?,
    val bank_name:String?,
    val account_number:String?,
    val holder_name:String?,
    val amount:String?,
    val expire_dt:String?
    ) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags:Int){
        parcel.writeInt(seq)
        parcel.writeString(status)

        // A 0/1 flag goes first so the reader can tell a null list from an empty one. A present
        // list is then written as its size followed by each item through writeSerializable.
        if(bank_list == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(bank_list.size)
            for(item in bank_list){
                parcel.writeSerializable(item)
            }
        }

        parcel.writeString(code)
        parcel.writeString(bank_name)
        parcel.writeString(account_number)
        parcel.writeString(holder_name)
        parcel.writeString(amount)
        parcel.writeString(expire_dt)
    }

    override fun describeContents():Int{
        return 0
    }

    /**
     * The companion is itself named CREATOR, so it serves as the Parcelable creator for this
     * class.
     */
    companion object CREATOR : Parcelable.Creator<AccountVerification> {
        override fun createFromParcel(parcel:Parcel) : AccountVerification{

            val seq = parcel.readInt()

            val status = parcel.readString()

            val bankListExist = parcel.readInt() // 리스트 있는지 없는지 파악.

            val bankList =
                if(bankListExist == 0)
                    null
                else {
                    val size = parcel.readInt()
                    val arrDefaultList :ArrayList<SpinnerData> = arrayListOf<SpinnerData>()
                    // Reads exactly the written number of items. For size 0 the range 0..-1 is
                    // empty, so a present but empty list comes back as an empty list, not null.
                    for (i in 0.. (size-1)){
                        arrDefaultList.add(parcel.readSerializable() as SpinnerData)
                    }
                    arrDefaultList
                }

            val code = parcel.readString()
            val bank_name = parcel.readString()
            val account_number = parcel.readString()
            val holder_name = parcel.readString()
            val amount = parcel.readString()
            val expire_dt = parcel.readString()

            // status!! throws if a null string was read at the status position.
            return AccountVerification(
                seq,
                status!!,
                bankList,
                code,
                bank_name,
                account_number,
                holder_name,
                amount,
                expire_dt
            )
        }

        override fun newArray(size: Int): Array<AccountVerification?> {
            return arrayOfNulls(size)
        }
    }

}
