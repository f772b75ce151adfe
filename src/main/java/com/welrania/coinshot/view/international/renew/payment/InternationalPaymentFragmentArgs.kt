/*
 * Reads the payment screen's two required arguments, a Transaction and a Calculate, out of a
 * navigation Bundle. Each value goes through the same steps: the key must exist, the type must be
 * parcelable or serializable, and the stored value must not be null. Any failure throws before the
 * args object is built. Only reading is defined here; there is no toBundle.
 */
package com.welrania.coinshot.view.international.renew.payment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.Transaction
import java.io.Serializable

data class InternationalPaymentFragmentArgs(
  val data: Transaction,
  val calculate: Calculate
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InternationalPaymentFragmentArgs {
      bundle.setClassLoader(InternationalPaymentFragmentArgs::class.java.classLoader)
      val __data : Transaction?
      if (bundle.containsKey("data")) {
          // The check tests the class, not the stored value. If Transaction implements neither
          // interface, every call throws UnsupportedOperationException even when the key is
          // present.
          if (Parcelable::class.java.isAssignableFrom(Transaction::class.java) ||
              Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
              // bundle.get returns an untyped value. The nullable cast lets a stored null through
              // to the check below, while a value of another type throws ClassCastException here.
              __data = bundle.get("data") as Transaction?
          } else {
              throw UnsupportedOperationException(Transaction::class.java.name +
                      " must implement Parcelable or Serializable or must be an Enum.")
          }
          // A present key holding null is rejected with its own message, separate from the
          // missing-key case.
          if (__data == null) {
              throw IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.")
          }
      } else {
          throw IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue")
      }
      // calculate repeats the same three checks as data, so both arguments are mandatory and
      // non-null.
      val __calculate : Calculate?
        if (bundle.containsKey("calculate")) {
            if (Parcelable::class.java.isAssignableFrom(Calculate::class.java) ||
                Serializable::class.java.isAssignableFrom(Calculate::class.java)) {
                __calculate = bundle.get("calculate") as Calculate?
            } else {
                throw UnsupportedOperationException(Calculate::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (__calculate == null) {
                throw IllegalArgumentException("Argument \"calculate\" is marked as non-null but was passed a null value.")
            }
        } else {
            throw IllegalArgumentException("Required argument \"calculate\" is missing and does not have an android:defaultValue")
        }
      return InternationalPaymentFragmentArgs(__data, __calculate)
    }
  }
}
