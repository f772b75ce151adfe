/*
 * Shows the user's auto-debit accounts as a single-choice list and reacts to a selection. Binding
 * fills each row from an AutoDebitAccount. It shows the status text, colour and expiry banner that
 * match status_code. The adapter itself tracks which account is selected, because the radio
 * buttons live in separate rows and cannot group each other. On a tap it moves the check mark and,
 * for some statuses, opens a dialog or the verification screen. It then always reports the account
 * through AccountSelectListener.
 */
package com.welrania.coinshot.view.transaction.new_

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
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

/**
 * The list is read but never changed here. Positions passed to onBindViewHolder index straight
 * into it.
 */
class AccountListAdapter(
    private val accounts: List<AutoDebitAccount>,
    private val context: Context,
    private val listener: AccountSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val labelProvider = MessageLoader.Companion
    /**
     * The one radio button currently drawn as checked. It is unchecked by hand before another row
     * is checked, since separate rows cannot form a RadioGroup.
     */
    private var selectedRadio : RadioButton? = null
    /**
     * The chosen account itself, kept apart from the view, so that a row bound later can redraw
     * its check state from data.
     */
    private var selectedAccount : AutoDebitAccount? = null

    /**
     * Called once for every row tap or radio tap, whatever the account's status.
     */
    interface AccountSelectListener {
        fun onAccountSelected(account: AutoDebitAccount)
    }

    override fun getItemCount(): Int = accounts.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        when (holder) {
            is AccountViewHolder -> {
                val account = accounts[i]

                holder.aliasText.text = account.alias
                holder.bankText.text = "${account.bank_name} ${account.account_number}"
                // The check uses reference identity. Only the exact object instance stored as
                // selectedAccount is shown as checked, not an equal copy.
                holder.radioButton.isChecked = account === selectedAccount
                // Rebinding a checked row records its button again, so the next tap unchecks the
                // right view.
                if (holder.radioButton.isChecked) selectedRadio = holder.radioButton

                labelProvider.setMessage(context, "autodebit.reset", holder.resetText)

                /**
                 * set status of this account.
                 */
                when (account.status_code) {
                    "AVAILABLE", "WILL_EXPIRE" -> {
                        // Usable accounts show the expiry-date label with " : " and expire_date
                        // appended. Every other status shows the text looked up from
                        // account.status.
                        labelProvider.appendMessage(context, "autodebit.expire_date", holder.statusText, " : ${account.expire_date}")
                    }
                    else -> labelProvider.setMessage(context, account.status, holder.statusText)
                }
                // For example, AVAILABLE is drawn in colorPrimary and AWAITING in grey9.
                // WILL_EXPIRE, NEED_VERIFY, REJECTED and any other code fall to red_warn, so a
                // WILL_EXPIRE row shows its expiry date in red.
                holder.statusText.setTextColor(ContextCompat.getColor(context, when (account.status_code) {
                    "AVAILABLE" -> R.color.colorPrimary
                    "AWAITING" -> R.color.grey9
                    else -> R.color.red_warn
                }))

                // The expiry banner shows only for WILL_EXPIRE. Tapping it opens the
                // account-management page. Every other status hides it with GONE, so it takes no
                // space.
                when (account.status_code) {
                    "WILL_EXPIRE" -> {
                        holder.expireLayout.visibility = View.VISIBLE
                        holder.expireLayout.setOnClickListener {
                            onManageClicked(it)
                        }
                    }
                    else -> holder.expireLayout.visibility = View.GONE
                }

                // The row and its radio button get fresh listeners on every bind, so a recycled
                // row always acts on the account it now shows.
                holder.itemLayout.setOnClickListener {
                    onAccountItemClicked(holder, account)
                }
                holder.radioButton.setOnClickListener {
                    onAccountItemTapped(holder, account)
                }
            }
        }
    }

    /**
     * Opens the account-management React page with an empty parameter map. The clicked view is not
     * used.
     */
    private fun onManageClicked(view: View) {
        ReactPageState.launch(context, ReactPage.ManageAccount, LinkedHashMap())
    }

    /**
     * Selects the tapped row: records the account, unchecks the old button and checks this one.
     * Then it acts on status_code. AWAITING and REJECTED show an info dialog. NEED_VERIFY opens
     * code verification. Other statuses need no extra step.
     */
    private fun onAccountItemClicked(holder: RecyclerView.ViewHolder, item : AutoDebitAccount) {
        selectedAccount = item
        selectedRadio?.let {
            it.isChecked = false
        }
        selectedRadio = (holder as AccountViewHolder).radioButton
        holder.radioButton.isChecked = true

        when (item.status_code) {
            "AWAITING" -> {
                val dialog = InfoDialog(context, "msg.waitApproval", "msg.takeOneBusinessDay", false)
                dialog.show()
            }
            "NEED_VERIFY" -> {
                // Verification opens only when verification_seq is neither null nor 0. Otherwise
                // the account is still selected, but no screen opens.
                if (item.verification_seq != null && item.verification_seq != 0) {
                    val intent = Intent(context, VerifyAutoDebitCodeActivity::class.java)
                    intent.putExtra("seq", item.verification_seq)
                    intent.putExtra("bankName", item.bank_name)
                    intent.putExtra("accountNumber", item.account_number)

                    context.startActivity(intent)
                }
            }
            "REJECTED" -> {
                val dialog = InfoDialog(context, "msg.accountVerification.rejected", "msg.accountVerification.mustOwn", false)
                dialog.show()
            }
        }
        // Runs after any dialog or activity has been started, so even an AWAITING or REJECTED
        // account becomes the selection.
        listener.onAccountSelected(item)
    }

    /**
     * Handles a tap on the radio button itself, with the same steps and outcomes as a tap on the
     * row.
     */
    private fun onAccountItemTapped(holder: RecyclerView.ViewHolder, item : AutoDebitAccount) {
        selectedAccount = item
        selectedRadio?.let {
            it.isChecked = false
        }
        selectedRadio = (holder as AccountViewHolder).radioButton
        holder.radioButton.isChecked = true

        when (item.status_code) {
            "AWAITING" -> {
                val dialog = InfoDialog(context, "msg.waitApproval", "msg.takeOneBusinessDay", false)
                dialog.show()
            }
            "NEED_VERIFY" -> {
                if (item.verification_seq != null && item.verification_seq != 0) {
                    val intent = Intent(context, VerifyAutoDebitCodeActivity::class.java)
                    intent.putExtra("seq", item.verification_seq)
                    intent.putExtra("bankName", item.bank_name)
                    intent.putExtra("accountNumber", item.account_number)

                    context.startActivity(intent)
                }
            }
            "REJECTED" -> {
                val dialog = InfoDialog(context, "msg.accountVerification.rejected", "msg.accountVerification.mustOwn", false)
                dialog.show()
            }
        }
        listener.onAccountSelected(item)
    }

    /**
     * There is one row layout for every position, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_autodebit_select, parent, false)

        return AccountViewHolder(view)
    }

    /**
     * Looks up all row views once, when the holder is created. The `!!` makes a layout without one
     * of these ids fail right away.
     */
    class AccountViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        val itemLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.layoutAccountItem)!!

        val radioButton: RadioButton = itemView.findViewById<RadioButton>(R.id.rbAccount)!!
        val aliasText: TextView = itemView.findViewById<TextView>(R.id.tvAlias)!!
        val bankText: TextView = itemView.findViewById<TextView>(R.id.tvBankAccount)!!
        val statusText: TextView = itemView.findViewById<TextView>(R.id.tvStatus)!!
        val resetText: TextView = itemView.findViewById<TextView>(R.id.tvReset)!!
        val expireLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.layoutExpire)!!
    }

}
