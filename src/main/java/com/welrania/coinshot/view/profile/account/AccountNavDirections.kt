/*
 * Builds the navigation action from the account list to the change screen, carrying one Int under
 * the "seq" key in its arguments Bundle. Callers obtain it only through actionMainToChange,
 * because the class that implements it is private.
 */
package com.welrania.coinshot.view.profile.account

import android.os.Bundle
import androidx.navigation.NavDirections
import com.welrania.coinshot.R

class AccountNavDirections {
    private class ActionMainToChange(private val seq: Int) : NavDirections {
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("seq", this.seq)
            return result
        }

        override fun getActionId(): Int {
            return R.id.action_main_to_change
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || other !is AccountNavDirections.ActionMainToChange) return false
            if (this.seq != other.seq) return false
            return true
        }

        /**
         * Equality depends only on seq, and the hash is seq itself, so seq 42 hashes to 42 and
         * equal actions share a hash.
         */
        override fun hashCode(): Int {
            return this.seq
        }

        override fun toString(): String {
            return "ActionMainToChange(seq=${this.seq})"
        }
    }

    companion object {
        fun actionMainToChange(seq: Int): NavDirections = AccountNavDirections.ActionMainToChange(
            seq = seq
        )
    }
}
