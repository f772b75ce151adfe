/*
 * RecyclerView adapter for the refund-account popup, with one row per account showing its alias,
 * bank name, account number and a check icon. Tapping a row moves the check mark to that row, then
 * acts on type. For "change" it sends the account seq as the new auto-charge account and finishes
 * the activity on success. For "refund" it opens WalletRefundActivity with the account and
 * finishes. selectedCheck tracks the icon last marked, and pendingRequest blocks further taps
 * while a change request is in flight.
 */
package com.welrania.coinshot.view.wallet.setting.popup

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
import com.welrania.coinshot.data.WalletAutoWithdraw
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.wallet.setting.refund.WalletRefundActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WithdrawalAccountAdapter(val accounts: List<AutoDebitAccount>, val activity: Activity, private val service: RetrofitService, private val type: String)
    : RecyclerView.Adapter<WithdrawalAccountAdapter.WithdrawalAccountViewHolder>() {

    /**
     * Inflates item_withdrawal without attaching it to the parent, because RecyclerView attaches
     * the row itself.
     */
    inner class WithdrawalAccountViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_withdrawal, parent, false)) {

        //Grab references to the item views
        val titleView = itemView.findViewById<TextView>(R.id.tvAlias)!!
        val subtitleView = itemView.findViewById<TextView>(R.id.tvAccountNumber)!!
        val checkIcon = itemView.findViewById<ImageView>(R.id.ivCheck)!!
        val layout = itemView.findViewById<ConstraintLayout>(R.id.layoutItem)!!
    }

    /**
     * Icon that the next tap turns grey. Binding points it at the row of the first account.
     */
    private var selectedCheck: ImageView? = null

    /**
     * Non-null from the moment a change is sent until an error clears it. On success it stays set
     * while the activity finishes.
     */
    private var pendingRequest: Disposable? = null

    private fun setAutoAccount(seq: Long) {
        pendingRequest = service.putWalletAutoCharge("auto_charge_account", WalletAutoWithdraw(null, seq))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(    { info ->
                Logger.log("set auto account : " + info)

                // The isFinishing checks keep the code from finishing an activity, or showing an
                // error over one, that is already closing.
                if (!activity.isFinishing) activity.finish()
            },
                { throwable ->
                    Logger.log("set auto account error : " + throwable)
                    pendingRequest = null
                    // Clearing the handle lets the user tap a row again to retry.
                    if (!activity.isFinishing) ErrorHandler.showErrorMessage(activity, throwable)
                })
    }

    override fun onBindViewHolder(holder: WithdrawalAccountViewHolder, position: Int) {

        val account = accounts[position]

        // Every row, reused ones too, starts grey. Rows whose seq matches the first account's seq
        // become selectedCheck.
        holder.checkIcon.setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_grey_check))
        if(account.seq == accounts[0].seq) {
            selectedCheck = holder.checkIcon
        }

        holder.let {
            it.titleView.text = account.alias
            it.subtitleView.text = account.bank_name + " " + account.account_number

            it.layout.setOnClickListener {
                // While a change is pending, taps neither move the mark nor send again.
                if (pendingRequest != null) return@setOnClickListener
                // Turns the previously marked icon grey before this one turns green, so the mark
                // moves from the old row to this one.
                selectedCheck!!.setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_grey_check))
                selectedCheck = holder.checkIcon

                holder.checkIcon.setImageDrawable(ContextCompat.getDrawable(activity.applicationContext, R.drawable.icon_green_check))

                // A type other than "change" or "refund" only moves the mark.
                if(type == "change")
                    setAutoAccount(account.seq)
                else if(type == "refund") {
                    val intent = Intent(activity, WalletRefundActivity::class.java)
                    // The account is passed under "item" as a parcelable extra, the same way it
                    // arrives in this popup.
                    intent.putExtra("item", account)
                    activity.startActivity(intent)

                    // Finishing right after starting the refund screen takes the popup off the
                    // back stack.
                    activity.finish()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawalAccountViewHolder {
        return WithdrawalAccountViewHolder(parent)
    }

    /**
     * Always equals accounts.size, which is 0 for an empty list.
     */
    override fun getItemCount() = if (accounts.isNotEmpty()) accounts.size else 0

}
