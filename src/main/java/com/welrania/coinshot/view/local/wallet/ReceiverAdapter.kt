/*
 * Lists DomesticReceiver entries and offers two actions per row through the injected
 * RetrofitService. Tapping the row requests a transaction for the receiver's account number and,
 * once the stream completes, opens a HolderCheckDialog. Tapping the layoutFavorite view posts the
 * receiver as a DomesticFavorite and then calls onStart2 on the current LocalWalletActivity, if
 * there is one. Every request runs on the io scheduler and calls back on the main thread.
 */
package com.welrania.coinshot.view.local.wallet

import android.content.Context
import android.view.LayoutInflater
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
import com.welrania.coinshot.view.local.account.HolderCheckDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class ReceiverAdapter(
    private val items: List<DomesticReceiver>, val context: Context,
    private val service: RetrofitService, private val apiKey: String
) : RecyclerView.Adapter<ReceiverAdapter.ReceiverViewHolder>() {

    /**
     * Holds only the latest request. Each new call overwrites it, and detaching the adapter
     * disposes it.
     */
    private var disposable: Disposable? = null
    private val bankLogoLoader = MessageLoader

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiverViewHolder {
        return ReceiverViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ReceiverAdapter.ReceiverViewHolder, position: Int) {
        val receiver = items[position]

        holder.holderNameView.setText(receiver.account_holder_name)
        bankLogoLoader.setMessage(context, receiver.bank_name, holder.bankNameView)
        holder.accountNumberView.setText(receiver.account_number)

        // Listeners are set again on each bind, so a tap always uses the receiver currently bound
        // to the row.
        holder.itemLayout.setOnClickListener {
            requestWithdraw(receiver.account_number)
        }

        holder.deleteButton.setOnClickListener {
            // bank_code is asserted non-null here, while the other three fields may be null.
            postFavorite(receiver.bank_code!!, receiver.bank_name, receiver.account_number, receiver.account_holder_name)
        }
    }

    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) items.size else 0
    }

    // view holder pattern으로 리사이클러 뷰의 각각의 뷰와 item을 연결 해준다.
    inner class ReceiverViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_account, parent, false)
    ) {

        val holderNameView: TextView = itemView.findViewById(R.id.textHolderName)
        val bankNameView: TextView = itemView.findViewById(R.id.textBankName)
        val accountNumberView: TextView = itemView.findViewById(R.id.textAccountNumber)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.layoutItem)
        val deleteButton: ConstraintLayout = itemView.findViewById(R.id.layoutFavorite)
        val arrowImg = itemView.findViewById<ImageView>(R.id.imageArrow)!!
    }

    private fun requestWithdraw(accountNumber: String?) {
        // Only the sixth constructor argument is filled, with the tapped receiver's account
        // number.
        val withdrawBody = DomesticTransactionBody(
            null, null, null, null, null, accountNumber, null, null, null, null
        )

        Logger.debug("receiver body : $withdrawBody")

        // onNext writes each emitted transaction into this holder, and onComplete reads the last
        // one written.
        val data = Ref.ObjectRef<DomesticTransaction>()

        // The dialog closes on error or completion, so it stays visible through every onNext
        // emission.
        LoadingDialog.showDialog(context)

        //putDomesticTransaction
        disposable = service.putDomesticTransaction(apiKey, withdrawBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("put receive withdraw seq : $it")
                data.element = it
            }, {
                Logger.debug("put receive withdraw seq error : $it")
                LoadingDialog.dismissDialog()

                ErrorHandler.showErrorMessage(context, it)
            }, {
                LoadingDialog.dismissDialog()

                // The dialog is built from the stored transaction, and bank_name, account_number
                // and account_holder_name are each asserted non-null.
                HolderCheckDialog(
                    context, data.element!!.bank_name!!, data.element!!.account_number!!,
                    data.element!!.account_holder_name!!, apiKey
                ).show()
            })
    }

    private fun postFavorite(bankCode: String, bankName: String?, accountNumber: String?, accountHolderName: String?) {
        // The receiver's bank code, name, account number and holder name fill the fifth to eighth
        // arguments, with "WALLET" as the third. Every other argument is null.
        val favorite = DomesticFavorite(null, null, "WALLET", null, bankCode, bankName,
            accountNumber, accountHolderName, null)

        // The same "WALLET" value is passed to the call and placed in the body.
        disposable = service.postDomesticFavorite("WALLET", favorite)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // onNext only logs. The list is refreshed from the completion callback, so a
                // failed post never triggers it.
                Logger.debug("post favorite : $it")

            }, {
                // Errors go to ErrorHandler, and no loading dialog is involved in this request.
                Logger.debug("post favorite error : $it")
                ErrorHandler.showErrorMessage(context, it)
            }, {
                LocalWalletActivity.get()?.onStart2()
            })
    }

    /**
     * Recycling a row leaves the adapter's most recent request running. It is disposed when the
     * adapter is detached from its RecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // If no request was ever started the field is null, and nothing is disposed.
        disposable?.dispose()
    }
}
