/*
 * Makes MvnoPayment and its MvnoSummary rows Parcelable by hand. writeToParcel writes the fields
 * in declaration order. Each nullable number, Boolean or list is prefixed with an int flag, 0 for
 * null and 1 for present. createFromParcel must read everything back in exactly that order.
 * Strings rely on Parcel's own null handling, and summary rows are written inline after a count
 * using the nested class's same flag scheme.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

data class MvnoPayment(
  val method : String,
  val periodic : Boolean?,
  val name : String?,
  val amount: Long?,
  val bank_code : String?,
  val account_number : String?,
  val expire_time : String?,
  val balance : Long?,
  val summary_list : ArrayList<MvnoSummary>?
) : Parcelable
{
  companion object CREATOR : Parcelable.Creator<MvnoPayment> {
    override fun createFromParcel(parcel: Parcel): MvnoPayment {
      return MvnoPayment(
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString()?.let { it },
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()?.let { it },
        parcel.readString()?.let { it },
        parcel.readString()?.let { it },
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else ArrayList<MvnoSummary>().apply {
          repeat(parcel.readInt()) {
            add(MvnoSummary.createFromParcel(parcel))
          }
        }
      )
    }

    override fun newArray(size: Int): Array<MvnoPayment?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents() = 0
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(method)
    if (periodic == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(if (periodic) 1 else 0)
    }
    parcel.writeString(name)
    if (amount == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(amount)
    }
    parcel.writeString(bank_code)
    parcel.writeString(account_number)
    parcel.writeString(expire_time)
    if (balance == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(balance)
    }
    if (summary_list == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // The size must precede the rows, or createFromParcel's repeat would not know how many
      // summaries to read.
      parcel.writeInt(summary_list.size)
      for (summary in summary_list) {
        summary.writeToParcel(parcel, flags)
      }
    }
  }

  data class MvnoSummary(
    val content:String?,
    val amount:Long?,
    val type:String?
  ) : Parcelable
  {
    companion object CREATOR : Parcelable.Creator<MvnoSummary> {
      override fun createFromParcel(parcel: Parcel): MvnoSummary {
        return MvnoSummary(
          parcel.readString()?.let{it},
          if (parcel.readInt() == 0) null else parcel.readLong(),
          parcel.readString()?.let{it}
        )
      }

      override fun newArray(size: Int): Array<MvnoSummary?> {
        return arrayOfNulls(size)
      }
    }
    override fun describeContents() = 0
    // The layout is content, then a flag plus an optional long, then type, matching
    // createFromParcel above.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(content)
      if (amount == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeLong(amount)
      }
      parcel.writeString(type)
    }

  }
}
