/*
 * Describes the one navigation step from the amount screen to the payment screen, packing the
 * current Transaction and its Calculate result as arguments. The private constructor leaves
 * actionAmountToPayment as the only way to build one. The NavDirections it returns supplies the
 * action id and a Bundle keyed "data" and "calculate".
 */
package com.welrania.coinshot.view.international.renew.amount

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.Transaction
import java.io.Serializable

class InternationalAmountFragmentDirections private constructor() {
    companion object {
        fun actionAmountToPayment(data: Transaction, calculate: Calculate):
                NavDirections = ActionAmountToPayment(data, calculate)
    }

    private class ActionAmountToPayment(
        private val data: Transaction,
        private val calculate: Calculate
    ) : NavDirections {
        override fun getActionId() = R.id.action_amount_to_payment

        /**
         * Each value goes in as Parcelable if its type implements it, else as Serializable, else
         * the call throws; the same check is made separately for Transaction and Calculate.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(Transaction::class.java)) {
                result.putParcelable("data", this.data as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Transaction::class.java)) {
                result.putSerializable("data", this.data as Serializable)
            } else {
                throw UnsupportedOperationException(Transaction::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            if (Parcelable::class.java.isAssignableFrom(Calculate::class.java)) {
                result.putParcelable("calculate", this.calculate as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(Calculate::class.java)) {
                result.putSerializable("calculate", this.calculate as Serializable)
            } else {
                throw UnsupportedOperationException(Calculate::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }

        /**
         * Two directions are equal only when both data and calculate are equal, which matches
         * hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionAmountToPayment) return false
            if (data != other.data) return false
            if (calculate != other.calculate) return false
            return true
        }

        override fun hashCode(): Int {
            // Combines both fields with the usual 31 multiplier: if data hashes to 2 and calculate
            // to 5, the result is 31*2+5 = 67.
            var result = data.hashCode()
            result = 31 * result + calculate.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionAmountToPayment(data=$data, " +
                    "calculate=$calculate)"
        }
    }
}
