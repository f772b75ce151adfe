/*
 * Lists auto-debit accounts as selectable cards for the payment flow. Binding fills alias, bank
 * and account number, a status line and colour, and a renew link for WILL_EXPIRE accounts. A tap
 * moves the single highlight to the tapped card, runs a status-specific follow-up (verification
 * screen or info dialog) and then reports the account through OnAccountClickListener. The selected
 * position survives rebinding, and the highlighted card view is tracked so the next tap can
 * unhighlight it.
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

class AutoDebitAdapter(
    private val accounts: List<AutoDebitAccount>,
    private val context: Context,
    type: String,
    tid: String,
    private val listener: OnAccountClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Card currently drawn with the highlight stroke, kept so the next tap can reset it; null when
     * that row has no bound view.
     */
    private var selectedItemLayout: ConstraintLayout? = null
    /**
     * Adapter position of the chosen row; NO_POSITION until the first tap.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    private val translator = MessageLoader.DEFAULT

    interface OnAccountClickListener {
        fun onAccountSelected(account: AutoDebitAccount)
    }

    class AccountViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.layoutItem)
        val aliasView: TextView = itemView.findViewById(R.id.tvAlias)
        val bankNameView: TextView = itemView.findViewById(R.id.tvBankAccount)
        val statusView: TextView = itemView.findViewById(R.id.tvStatus)
        val resetView: TextView = itemView.findViewById(R.id.tvReset)
        val renewLayout: ConstraintLayout = itemView.findViewById(R.id.layoutRenew)
    }

    override fun getItemCount() = accounts.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AccountViewHolder) {
            val data = accounts[position]
            holder.aliasView.text = data.alias
            holder.bankNameView.text = data.bank_name + " " + data.account_number
            translator.setMessage(context, "autodebit.reset", holder.resetView)
            // AVAILABLE and WILL_EXPIRE show the expiry label followed by " : " and the date; any
            // other status uses the account's status field as the message key.
            when (data.status_code) {
                "AVAILABLE", "WILL_EXPIRE" -> {
                    translator.appendMessage(context, "autodebit.expire_date", holder.statusView, " : " + data.expire_date)
                }
                else -> {
                    translator.setMessage(context, data.status, holder.statusView)
                }
            }

            // Only AVAILABLE is primary and AWAITING grey; every other code, WILL_EXPIRE and
            // NEED_VERIFY included, is red.
            holder.statusView.setTextColor(
                ContextCompat.getColor(context, when (data.status_code) {
                    "AVAILABLE" -> R.color.colorPrimary
                    "AWAITING" -> R.color.grey9
                    else -> R.color.red_warn
                })
            )

            // The renew link opens the manage-account page; it is hidden for other statuses
            // because holders are reused across rows.
            if (data.status_code == "WILL_EXPIRE") {
                holder.renewLayout.visibility = View.VISIBLE
                holder.renewLayout.setOnClickListener { onManageAccountClick(it) }
            } else {
                holder.renewLayout.visibility = View.GONE
            }

            // Rebinding the selected row points the tracked card at its current view; if this
            // recycled holder was the tracked card but now shows another row, the reference is
            // dropped so a later tap does not clear this row's background.
            if (position == selectedPosition) {
                selectedItemLayout = holder.itemLayout
            } else if (selectedItemLayout === holder.itemLayout) {
                selectedItemLayout = null
            }
            // Set on every bind since a recycled view may still carry another row's highlight.
            holder.itemLayout.background = ContextCompat.getDrawable(context,
                if (position == selectedPosition) R.drawable.white_radius_15dp_stroke_primary else R.drawable.white_radius_15dp)

            holder.itemLayout.setOnClickListener {
                selectedItemLayout?.background = ContextCompat.getDrawable(context, R.drawable.white_radius_15dp)
                selectedItemLayout = holder.itemLayout
                // adapterPosition is read at tap time rather than the position captured when this
                // listener was bound.
                selectedPosition = holder.adapterPosition
                holder.itemLayout.background = ContextCompat.getDrawable(context, R.drawable.white_radius_15dp_stroke_primary)

                when (data.status_code) {
                    "NEED_VERIFY" -> {
                        // Only a non-null, non-zero verification_seq opens the code screen;
                        // otherwise the tap just selects the card.
                        data.verification_seq?.takeIf { it != 0 }?.let { id ->
                            context.startActivity(
                                Intent(context, VerifyAutoDebitCodeActivity::class.java).apply {
                                    putExtra("seq", id)
                                    putExtra("bankName", data.bank_name)
                                    putExtra("accountNumber", data.account_number)
                                }
                            )
                        }
                    }
                    "REJECTED" -> InfoDialog(context, "msg.accountVerification.rejected", "msg.accountVerification.mustOwn", false).show()
                    "AWAITING" -> InfoDialog(context, "msg.waitApproval", "msg.takeOneBusinessDay", false).show()
                }

                // Runs for every status, so rejected or awaiting accounts are still passed to the
                // activity as its selection.
                listener.onAccountSelected(data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_autodebit_select_renew, parent, false)
        return AccountViewHolder(view)
    }

    private fun onManageAccountClick(view: View) {
        ReactPageState.launch(context, ReactPage.ManageAccount, mutableMapOf())
    }
}
