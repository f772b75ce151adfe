/*
 * Builds the navigation action from the payment screen to the completion screen. It packs seq,
 * method and error under the keys that InternationalCompleteFragmentArgs.fromBundle requires.
 */
package com.welrania.coinshot.view.international.renew.payment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.welrania.coinshot.R

/**
 * The private constructor means actions are created only through the companion factory.
 */
class InternationalPaymentDirections private constructor() {
  companion object {
    fun actionPaymentToComplete(
        seq: Int,
        method: String?,
        error: String?
    ): NavDirections = ActionPaymentToComplete(seq, method, error)
  }

  private data class ActionPaymentToComplete(
    val seq: Int,
    val method: String?,
    val error: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_payment_to_complete

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun getArguments(): Bundle {
      val result = Bundle()
      // The key names must match fromBundle exactly, or the completion screen throws for a missing
      // argument.
      result.putInt("seq", this.seq)
      result.putString("method", this.method)
      result.putString("error", this.error)
      return result
    }
  }
}
