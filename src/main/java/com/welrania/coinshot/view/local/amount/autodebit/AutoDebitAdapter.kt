/*
 * Shows auto-debit accounts as selectable rows and returns the tapped account to the hosting
 * activity. onBindViewHolder gives the row whose seq equals accountSeq a green check and every
 * other row a grey one, while beforeIcon remembers which bound ImageView holds the green check. A
 * tap moves the green check to the tapped row, puts that account into a result Intent under
 * "item", sets RESULT_OK and finishes the activity.
 */
package com.welrania.coinshot.view.local.amount.autodebit

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.util.Logger

class AutoDebitAdapter(private val withdrawalAccounts : List<AutoDebitAccount>, val activity: Activity, val accountSeq : Long) :
    RecyclerView.Adapter<AutoDebitAdapter.ViewHolder>() {
    /**
     * The check icon expected to show green; null when no bound row shows it, so a tap then has
     * nothing to grey out.
     */
    private var beforeIcon : ImageView? = null

    inner class ViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_withdrawal, parent, false)
    ) {

        private val aliasText : TextView = itemView.findViewById(R.id.tvAlias)
        private val bankText : TextView = itemView.findViewById(R.id.tvBankAccount)
        private val icon : ImageView = itemView.findViewById(R.id.ivCheck)
        private val layout : ConstraintLayout = itemView.findViewById(R.id.clItem)

        fun getBankText() : TextView {
            return bankText
        }

        fun getAliasText() : TextView {
            return aliasText
        }

        fun getLayout() : ConstraintLayout {
            return layout
        }

        fun getIcon() : ImageView {
            return icon
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Logger.debug("withdraw seq : $accountSeq")
        val item = withdrawalAccounts[position]

        if(item.seq == accountSeq){
            holder.getIcon().setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_green_check))
            beforeIcon = holder.getIcon()
        } else {
            holder.getIcon().setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_grey_check))
            // Holders are recycled, so a view that held the green check may now show another
            // account; dropping the reference keeps a later tap from greying a row it no longer
            // belongs to.
            if (beforeIcon === holder.getIcon()) beforeIcon = null
        }

        holder.getAliasText().text = item.alias
        holder.getBankText().text = "${item.bank_name} ${item.account_number}"

        holder.getLayout().setOnClickListener {
            // Greys the previous selection before marking this one, so the old row loses its
            // check.
            beforeIcon?.setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_grey_check))
            beforeIcon = holder.getIcon()
            holder.getIcon().setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_green_check))
            val intent = Intent()
            intent.putExtra("item", item)
            Logger.debug("set result item : $item")
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return if (withdrawalAccounts.isNotEmpty()) withdrawalAccounts.size else 0
    }
}
