/*
 * Shows a list of auto-debit bank accounts and turns each account's status_code into its status
 * text, status colour, manage-area visibility and tap action. onBindViewHolder wires row taps to
 * onAccountClick and manage taps to onManageClick. A row tap either shows an InfoDialog or opens
 * VerifyAutoDebitCodeActivity with the account's sequence, bank name and account number.
 */
package com.welrania.coinshot.view.profile.autodebit.main

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.autodebit.main.code.InfoDialog
import com.welrania.coinshot.view.profile.autodebit.main.code.VerifyAutoDebitCodeActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

class AccountListAdapter(
  private val list: List<AutoDebitAccount>,
  private val context: Context,
  type: String,
  tid:String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  private val labelResolver = MessageLoader.DEFAULT

  /**
   * Looks up the row's views once per inflated row; the non-null assertions make creation fail at
   * once if item_account_normal lacks any of these ids.
   */
  class AccountViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
    val actionLayout = itemView.findViewById<ConstraintLayout>(R.id.clAccount)!!
    val aliasView = itemView.findViewById<TextView>(R.id.tvAlias)!!
    val bankView = itemView.findViewById<TextView>(R.id.tvBankAccount)!!
    val statusView = itemView.findViewById<TextView>(R.id.tvStatus)!!
    val resetView = itemView.findViewById<TextView>(R.id.tvReset)!!
    val manageLayout = itemView.findViewById<ConstraintLayout>(R.id.clManage)!!
  }

  private fun onManageClick(view: View) {
    ReactPageState.launch(context, ReactPage.ManageAccount, mutableMapOf())
  }

  /**
   * Only AWAITING, NEED_VERIFY and REJECTED react to a tap; AVAILABLE and every other status do
   * nothing.
   */
  private fun onAccountClick(account: AutoDebitAccount, view: View) {
    when (account.status_code) {
      "AWAITING" -> InfoDialog(context, "msg.waitApproval", "msg.takeOneBusinessDay", false).show()
      "NEED_VERIFY" -> {
        // A NEED_VERIFY account with a null or 0 sequence is ignored, so this path never passes 0,
        // the default the verify screen reads when the extra is absent.
        if (account.verification_seq == null) return
        account.verification_seq?.also {
          if (it != 0) {
            val intent = Intent(context, VerifyAutoDebitCodeActivity::class.java)
            intent.putExtra("seq", account.verification_seq)
            intent.putExtra("bankName", account.bank_name)
            intent.putExtra("accountNumber", account.account_number)
            context.startActivity(intent)
          }
        }
      }
      "REJECTED" -> InfoDialog(
        context,
        "msg.accountVerification.rejected",
        "msg.accountVerification.mustOwn",
        false
      ).show()
      else -> { }
    }
  }

  override fun getItemCount(): Int {
    return list.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is AccountViewHolder) {
      val account = list[position]

      holder.aliasView.text = account.alias
      holder.bankView.text = "${account.bank_name} ${account.account_number}"

      labelResolver.setMessage(context, "autodebit.reset", holder.resetView)

      // AVAILABLE and WILL_EXPIRE show the expiry label followed by " : " and expire_date; every
      // other status shows the message looked up by its status key.
      if (account.status_code == "AVAILABLE" || account.status_code == "WILL_EXPIRE") {
        labelResolver.appendMessage(context, "autodebit.expire_date", holder.statusView, " : ${account.expire_date}")
      } else {
        labelResolver.setMessage(context, account.status, holder.statusView)
      }

      // Only AVAILABLE gets the primary colour and AWAITING grey; every other code, WILL_EXPIRE
      // and EXPIRED included, falls to warning red.
      holder.statusView.setTextColor(ContextCompat.getColor(context, when (account.status_code) {
        "AVAILABLE" -> R.color.colorPrimary
        "AWAITING" -> R.color.grey9
        else -> R.color.red_warn
      }))

      // True only for WILL_EXPIRE and EXPIRED, the only rows that show the manage area.
      val isActive = account.status_code == "WILL_EXPIRE" || account.status_code == "EXPIRED"
      if (isActive) {
        holder.manageLayout.visibility = View.VISIBLE
        holder.manageLayout.setOnClickListener { onManageClick(it) }
      } else {
        // Both branches set visibility because holders are recycled, so a reused row must not keep
        // a shown manage area.
        holder.manageLayout.visibility = View.GONE
      }
      // Replaced on every bind so a recycled row acts on the account now bound to it.
      holder.actionLayout.setOnClickListener { onAccountClick(account, it) }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val itemView = LayoutInflater.from(context).inflate(R.layout.item_account_normal, parent, false)
    return AccountViewHolder(itemView)
  }
}
