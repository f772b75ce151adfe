/*
 * Holds a nullable list of IdRequire entries, each a code, name and url plus seven nullable
 * Boolean flags. Only IdRequire implements Parcelable; the outer MvnoIdRequire does not.
 * writeToParcel writes the three strings and then the seven flags in constructor order.
 * CREATOR.createFromParcel reads them back in that same order to rebuild an equal IdRequire.
 */
package com.welrania.coinshot.data

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class MvnoIdRequire( val type : ArrayList<IdRequire>?) {

    data class IdRequire(val code : String?,
                         val name : String?,
                         val url : String?,
                         val require_id_number : Boolean?,
                         val require_issue_date : Boolean?,
                         val require_stay_duration : Boolean?,
                         val require_front_filname : Boolean?,
                         val require_back_filname : Boolean?,
                         val require_birthday : Boolean?,
                         val skip_front_filename : Boolean?) : Parcelable
    {
        // Field order here must match the argument order in createFromParcel exactly, because
        // reordering either side shifts every later read onto the wrong field.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(code)
            parcel.writeString(name)
            parcel.writeString(url)
            // A null flag is written as a single 0, and a set flag as 1 followed by its value. So
            // true becomes 1,1, false becomes 1,0 and null is just 0, which makes the parcel's
            // length depend on how many flags are null.
            if(require_id_number == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(if (require_id_number) 1 else 0)
            }
            if(require_issue_date == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(if (require_issue_date) 1 else 0)
            }
            if(require_stay_duration == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(if (require_stay_duration) 1 else 0)
            }
            if(require_front_filname == null){
                parcel.writeInt(0)
            }else {
                parcel.writeInt(1)
                parcel.writeInt(if (require_front_filname) 1 else 0)
            }
            if(require_back_filname == null){
                parcel.writeInt(0)
            }else {
                parcel.writeInt(1)
                parcel.writeInt(if (require_back_filname) 1 else 0)
            }
            if(require_birthday == null) {
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(if (require_birthday) 1 else 0)
            }
            if(skip_front_filename == null){
                parcel.writeInt(0)
            }else {
                parcel.writeInt(1)
                parcel.writeInt(if (skip_front_filename) 1 else 0)
            }
        }

        // Returns 0 because no field holds a file descriptor or other special object.
        override fun describeContents(): Int {
            return 0
        }

        // Declared as a companion named CREATOR so the Android Parcel framework finds it as the
        // class's static CREATOR field.
        companion object CREATOR : Parcelable.Creator<IdRequire> {
            /**
             * Kotlin evaluates arguments left to right, so each flag's presence readInt is
             * consumed before its value readInt.
             */
            override fun createFromParcel(parcel: Parcel): IdRequire {
                // Each nullable Boolean is stored as a presence flag followed by its value
                return IdRequire(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                    if(parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            /**
             * Returns an all-null array of the requested size for the framework to fill.
             */
            override fun newArray(size: Int): Array<IdRequire?> {
                return arrayOfNulls(size)
            }
        }

    }
}
