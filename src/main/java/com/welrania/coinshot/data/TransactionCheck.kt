/*
 * Holds a transaction check result (a free count, a balance block, a history block and a checked
 * flag), read from JSON by Jackson with unknown keys ignored and passed between Android components
 * as a Parcelable. Each class writes its fields in a fixed order, and its Parcel constructor reads
 * them back in that same order. Nullable numbers and nested objects are preceded by an int flag of
 * 0 for null or 1 for present. TransactionCheck.writeToParcel hands off to CheckBalance and
 * CheckHistory, which writes its list as a count and then the entries. The parcel carries no field
 * names, so any change to a write must be matched in its read.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class TransactionCheck(
    val free_count: Int?,
    val balance: CheckBalance?,
    val history: CheckHistory?,
    val isChecked: Boolean?
) : Parcelable {
    /**
     * For isChecked, the first int is the presence flag and the second is the boolean as 1 or 0,
     * so false arrives as the pair 1,0 and null as a single 0.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else CheckBalance(parcel),
        if (parcel.readInt() == 0) null else  CheckHistory(parcel),
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    ) {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class CheckBalance(
        val free_count: Int?,
        val free_limit: Int?,
        val cost: Int?,
        val result: Long?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() != 0) parcel.readLong() else null
        ) {
        }

        /**
         * Each field becomes a flag, then its value if present. For example, free_count=3,
         * free_limit=null, cost=10, result=500 writes 1,3,0,1,10,1,500, with the last value
         * written as a long.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (free_count == null) parcel.writeInt(0)
            else parcel.writeInt(1).also { parcel.writeInt(free_count) }
            if (free_limit == null) parcel.writeInt(0)
            else parcel.writeInt(1).also { parcel.writeInt(free_limit) }
            if (cost == null) parcel.writeInt(0)
            else parcel.writeInt(1).also { parcel.writeInt(cost) }
            if (result == null) parcel.writeInt(0)
            else parcel.writeInt(1).also { parcel.writeLong(result) }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CheckBalance> {
            override fun createFromParcel(parcel: Parcel): CheckBalance {
                return CheckBalance(parcel)
            }

            override fun newArray(size: Int): Array<CheckBalance?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class CheckHistory(
        val free_count: Int?,
        val free_limit: Int?,
        val cost: Int?,
        val result: ArrayList<HistoryResult>?
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else {
                // Size followed by the bare entries, as written by writeToParcel
                val size = parcel.readInt()
                // Entries carry no null flag of their own, so every element is read as a non-null
                // HistoryResult. A size of 0 gives an empty list, which differs from the null case
                // marked by a single 0.
                val list = ArrayList<HistoryResult>(size)
                for (i in 0 until size) {
                    list.add(HistoryResult.CREATOR.createFromParcel(parcel))
                }
                list
            }
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (free_count == null) parcel.writeInt(0)
            else parcel.writeInt(1).also { parcel.writeInt(free_count) }
            if (free_limit == null) parcel.writeInt(0)
            else parcel.writeInt(1).also { parcel.writeInt(free_limit) }
            if (cost == null) parcel.writeInt(0)
            else parcel.writeInt(1).also { parcel.writeInt(cost) }
            if (result == null) parcel.writeInt(0)
            else parcel.writeInt(1).also {
                parcel.writeInt(result.size)
                // Entries are written in list order right after the size, with no class marker, so
                // the reader must assume every entry is a HistoryResult.
                for (r in result) {
                    r.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        open class HistoryTitle(val title: String?) : Parcelable {
            constructor(parcel: Parcel) : this(
                parcel.readString()
            ) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<HistoryTitle> {
                override fun createFromParcel(parcel: Parcel): HistoryTitle {
                    return HistoryTitle(parcel)
                }

                override fun newArray(size: Int): Array<HistoryTitle?> {
                    return arrayOfNulls(size)
                }
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        data class HistoryHeader(val date: String?) : HistoryTitle(date) {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(date)
            }

            /**
             * HistoryHeader has no Parcel constructor, so this creator builds it from one string
             * read.
             */
            companion object CREATOR : Parcelable.Creator<HistoryHeader> {
                override fun createFromParcel(parcel: Parcel): HistoryHeader {
                    return HistoryHeader(parcel.readString())
                }

                override fun newArray(size: Int): Array<HistoryHeader?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * A history entry whose content also serves as the inherited title. Title is not parcelled
         * separately and is rebuilt from content on read.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        data class HistoryResult(
            val content: String?,
            val type: String?,
            val balance: Long?,
            val amount: Long?,
            val date: String? = "",
            val time: String?
        ) : HistoryTitle(content) {
            constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            ) {
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(content)
                parcel.writeString(type)
                // balance and amount are nullable longs, so each gets a presence flag. The strings
                // need no flag because writeString and readString carry null themselves.
                if (balance == null) parcel.writeInt(0)
                else parcel.writeInt(1).also { parcel.writeLong(balance) }
                if (amount == null) parcel.writeInt(0)
                else parcel.writeInt(1).also { parcel.writeLong(amount) }
                parcel.writeString(date)
                parcel.writeString(time)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<HistoryResult> {
                override fun createFromParcel(parcel: Parcel): HistoryResult {
                    return HistoryResult(parcel)
                }

                override fun newArray(size: Int): Array<HistoryResult?> {
                    return arrayOfNulls(size)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<CheckHistory> {
            override fun createFromParcel(parcel: Parcel): CheckHistory {
                return CheckHistory(parcel)
            }

            override fun newArray(size: Int): Array<CheckHistory?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Nested objects follow their flag inline. A present balance writes 1 and then its own
     * flag/value pairs, which lets the constructor call CheckBalance(parcel) directly after
     * reading the flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (free_count == null) parcel.writeInt(0)
        else parcel.writeInt(1).also { parcel.writeInt(free_count) }
        if (balance == null) parcel.writeInt(0)
        else parcel.writeInt(1).also {
            balance.writeToParcel(parcel, flags)
        }
        if (history == null) parcel.writeInt(0)
        else parcel.writeInt(1).also { history.writeToParcel(parcel, flags) }
        if (isChecked == null) parcel.writeInt(0)
        else parcel.writeInt(1).also { parcel.writeInt(if (isChecked) 1 else 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TransactionCheck> {
        override fun createFromParcel(parcel: Parcel): TransactionCheck {
            return TransactionCheck(parcel)
        }

        override fun newArray(size: Int): Array<TransactionCheck?> {
            return arrayOfNulls(size)
        }
    }
}
