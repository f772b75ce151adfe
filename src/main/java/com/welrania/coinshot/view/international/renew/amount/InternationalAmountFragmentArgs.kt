/*
 * Carries the single required Transaction argument of the amount screen, converting it to and from
 * a Bundle under the key "data". The host activity uses toBundle for the start destination's
 * arguments, and fromBundle reverses it, so both must agree on the key.
 */
package com.welrania.coinshot.view.international.renew.amount

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.welrania.coinshot.data.Transaction
import java.io.Serializable

data class InternationalAmountFragmentArgs(
    val data: Transaction
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tried before Serializable, and a type that is neither makes this throw
        // rather than store nothing.
        if (Parcelable::class.java.isAssignableFrom(
                Transaction::class.java)
        ) {
            result.putParcelable("data", this.data as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
            result.putSerializable("data", this.data as Serializable)
        } else {
            throw UnsupportedOperationException(
                Transaction::class.java.name
                        + " must implement Parcelable or Serializable or must be an Enum."
            )
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InternationalAmountFragmentArgs {
            // Setting the class loader lets the Bundle find the Transaction class when reading the
            // value back.
            bundle.classLoader = InternationalAmountFragmentArgs::class.java.classLoader
            val __data : Transaction?
            if (bundle.containsKey("data")) {
                if (Parcelable::class.java.isAssignableFrom(Transaction::class.java) ||
                    Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
                    __data = bundle.get("data") as Transaction?
                } else {
                    throw UnsupportedOperationException(Transaction::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A missing key and a key holding null both end in IllegalArgumentException, so a
                // returned object always has data.
                if (__data == null) {
                    throw IllegalArgumentException("Argument \"data\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"data\" is missing and does " +
                        "not have an android:defaultValue")
            }
            return InternationalAmountFragmentArgs(__data)
        }
    }
}
