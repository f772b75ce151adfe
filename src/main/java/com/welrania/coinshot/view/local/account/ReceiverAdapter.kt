/*
 * Lists the DomesticReceiver entries held in the list it is given, showing the holder name, the
 * bank name with the account number, and a bank logo picked from a local code table. Tapping a row
 * sends a transaction body that carries only that receiver's seq, and on completion opens
 * HolderCheckDialog with the returned bank, account number and holder name. Tapping the secondary
 * area posts the receiver as an "ACCOUNT" favorite, and on completion calls onStart2 on the open
 * LocalAccountActivity. Both requests store their subscription in one disposable, which is
 * disposed when the adapter is detached.
 */
package com.welrania.coinshot.view.local.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.DomesticFavorite
import com.welrania.coinshot.data.DomesticReceiver
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.DomesticTransactionBody
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class ReceiverAdapter(
    private val receivers: MutableList<DomesticReceiver>,
    val context: Context,
    private val service: RetrofitService,
    private val key : String
) : RecyclerView.Adapter<ReceiverAdapter.AccountViewHolder>() {

    /**
     * Every request from either click replaces this, so it refers only to the most recent one.
     */
    private var disposable: Disposable? = null
    private val bankLogoLoader = MessageLoader

    inner class AccountViewHolder(
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.myaccount_item, parent, false)
    ) {
        val nameView = itemView.findViewById<TextView>(R.id.nameView)!!
        val numberView = itemView.findViewById<TextView>(R.id.numberView)!!
        val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.rootLayout)!!
        val secondaryLayout = itemView.findViewById<ConstraintLayout>(R.id.secondaryLayout)!!
        val logoView = itemView.findViewById<ImageView>(R.id.logo)!!
    }

    private fun onSeqClicked(
        receiver: DomesticReceiver,
        view: View
    ) {
        putReceiverTransaction(receiver.seq)
    }

    private fun onFavoriteClicked(
        receiver: DomesticReceiver,
        view: View
    ) {
        // bank_code must be non-null, because !! throws otherwise; the other three fields are
        // passed on even when they are null.
        postFavorite(
            receiver.bank_code!!,
            receiver.bank_name,
            receiver.account_number,
            receiver.account_holder_name
        )
    }

    private fun postFavorite(
        bankCode: String, bankName: String?, accountNumber: String?, holderName: String?
    ) {
        // Only the type "ACCOUNT" plus the bank code, bank name, account number and holder name
        // are set; the rest are null.
        val body = DomesticFavorite(
            null,
            null,
            "ACCOUNT",
            null,
            bankCode,
            bankName,
            accountNumber,
            holderName,
            null
        )

        // On error the message is shown and the refresh is skipped, since only the completion
        // handler triggers it.
        disposable = (service.postDomesticFavorite("account", body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { onFavoritePosted(it) },
                { onFavoriteError(it) },
                { refreshAccountActivity() }
            ))
    }

    private fun onFavoritePosted(it: DomesticFavorite) {
        Logger.debug("post favorite : $it")
    }

    private fun onFavoriteError(it: Throwable) {
        Logger.debug("post favorite error : $it")
        ErrorHandler.showErrorMessage(context, it)
    }

    /**
     * Refreshes LocalAccountActivity if it is still open; its instance is cleared when it is destroyed.
     */
    private fun refreshAccountActivity() {
        LocalAccountActivity.getInstance()?.onStart2()
    }

    private fun putReceiverTransaction(seq: Long) {
        // seq is the only non-null field in this body.
        val body = DomesticTransactionBody(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            seq,
            null,
            null
        )

        Logger.debug("receiver body : $body")
        val result = Ref.ObjectRef<DomesticTransaction?>()
        // Dismissed in both the error and completion handlers, so the dialog closes however the
        // request ends.
        LoadingDialog.showDialog(context)
        disposable = service.putDomesticTransaction(key, body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("put receive withdraw seq : $it")
                result.element = it
            }, {
                Logger.debug("put receive withdraw seq error : $it")
                LoadingDialog.dismissDialog()
                ErrorHandler.showErrorMessage(context, it)
            }, {
                LoadingDialog.dismissDialog()
                HolderCheckDialog(
                    context,
                    result.element!!.bank_name!!,
                    result.element!!.account_number!!,
                    result.element!!.account_holder_name!!,
                    key
                )
                    .show()
            })
    }

    /**
     * A null or unlisted code clears the image.
     */
    private fun setBankLogo(bankCode: String?, view: ImageView) {
        // Clearing first matters for recycled views: without it, a row with an unlisted code would
        // keep the previous row's logo.
        view.setImageDrawable(null)
        bankCode?.let {
            // For example, "004" sets icon_bank_kookmin, while any code missing from the table
            // hits else, so return@let leaves the block before setImageResource and the image
            // stays cleared.
            val id = when (bankCode) {
                "004" -> R.drawable.icon_bank_kookmin
                "011" -> R.drawable.icon_bank_nonghyup
                "020" -> R.drawable.icon_bank_woori
                "081" -> R.drawable.icon_bank_hana
                "088" -> R.drawable.icon_bank_shinhan
                "002" -> R.drawable.icon_bank_kdb
                "003" -> R.drawable.icon_bank_kiup
                "007" -> R.drawable.icon_bank_suhyup
                "023" -> R.drawable.icon_bank_cheil
                "027" -> R.drawable.icon_bank_citi
                "031" -> R.drawable.icon_bank_daegu
                "032" -> R.drawable.icon_bank_busan
                "034" -> R.drawable.icon_bank_gwangju
                "035" -> R.drawable.icon_bank_shinhan
                "037" -> R.drawable.icon_bank_jeonbuk
                "039" -> R.drawable.icon_bank_kyeongnam
                else -> return@let
            }

            view.setImageResource(id)
        }
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val item = receivers[position]
        holder.nameView.text = item.account_holder_name
        // Passes MessageLoader the bank name, numberView and the account number prefixed with a
        // space.
        bankLogoLoader.appendMessage(
            context,
            item.bank_name,
            holder.numberView,
            " ${item.account_number}"
        )
        // Listeners are set on each bind so they capture the item now at this position, not one
        // from an earlier bind.
        holder.rootLayout.setOnClickListener {
            onSeqClicked(item, it)
        }
        holder.secondaryLayout.setOnClickListener {
            onFavoriteClicked(item, it)
        }

        setBankLogo(item.bank_code, holder.logoView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return AccountViewHolder(parent)
    }

    /**
     * Recycling a row leaves the latest request running. It is disposed when the adapter is
     * detached from its RecyclerView.
     */
    override fun onViewRecycled(holder: AccountViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Only the most recent request is disposed here; earlier requests whose subscriptions were
        // overwritten are not disposed and run to their end.
        disposable?.dispose()
    }

    override fun getItemCount(): Int {
        // Same as receivers.size, which is zero for an empty list.
        return if (receivers.isNotEmpty()) receivers.size else 0
    }

}
