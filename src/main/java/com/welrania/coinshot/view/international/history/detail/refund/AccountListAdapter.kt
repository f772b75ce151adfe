/*
 * Shows verified bank accounts as rows with a bank name, an account number and a check icon, and
 * lets the user pick one. onBindViewHolder draws the check green only for the account in
 * selectedItem. It also attaches a tap handler that moves the green check to the tapped row and
 * reports that account to the listener. selectedImage and selectedItem are the shared state that
 * keeps a single green check across taps and view recycling.
 */
package com.welrania.coinshot.view.international.history.detail.refund

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.VerifiedAccount

class AccountListAdapter internal constructor(
    private val items: ArrayList<VerifiedAccount>,
    private val context: Context,
    private val listener: OnAccountSelectedListener): RecyclerView.Adapter<AccountListAdapter.AccountViewHolder>() {

    /**
     * Check icon of the row tapped last. It is null until the first tap and while no row shows that account.
     */
    private var selectedImage: ImageView? = null

    /**
     * Account tapped last, compared by identity, so an equal but distinct object in items is not
     * treated as selected.
     */
    private var selectedItem: VerifiedAccount? = null

    interface OnAccountSelectedListener {
        fun onAccountSelected(item: VerifiedAccount)
    }

    inner class AccountViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_withdrawal, parent, false)) {

        val bankNameView: TextView = itemView.findViewById(R.id.tvBankName)
        val accountNumberView: TextView = itemView.findViewById(R.id.tvAccountNum)
        val checkView: ImageView = itemView.findViewById(R.id.ivCheck)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.layoutAccount)
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val item = items[position]
        holder.bankNameView.text = item.bank_name
        holder.accountNumberView.text = item.account_num
        val selected = item === selectedItem
        holder.checkView.setImageDrawable(ContextCompat.getDrawable(context,
            if (selected) R.drawable.icon_green_check else R.drawable.icon_grey_check))
        // Recycled holders may now show another account, so a check view that no longer belongs to
        // the selected item is dropped from selectedImage, and a later tap cannot grey out an
        // unrelated row.
        if (selected) selectedImage = holder.checkView
        else if (selectedImage === holder.checkView) selectedImage = null
        // For example, tapping row A then row B greys A's check, turns B's green, sets
        // selectedItem to B and calls onAccountSelected with B.
        holder.itemLayout.setOnClickListener {
            // Only the most recently tapped account keeps the green check
            selectedImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_grey_check))
            selectedImage = holder.checkView
            selectedItem = item
            selectedImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_green_check))
            listener.onAccountSelected(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return AccountViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return if(items.isNotEmpty()) items.size
        else 0
    }
}
