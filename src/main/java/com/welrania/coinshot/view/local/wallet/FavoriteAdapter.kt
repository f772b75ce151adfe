/*
 * Lists saved DomesticFavorite entries and turns taps on a row into requests through the injected
 * RetrofitService. Binding fills three text views and attaches two listeners that close over that
 * row's item: tapping the row starts a transaction request for its account number, and tapping the
 * layoutFavorite view deletes the entry by its seq. Both requests run on the io scheduler and
 * report back on the main thread with dialogs or toasts shown against the stored context.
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

class FavoriteAdapter(
    private val items: List<DomesticFavorite>, val context: Context,
    private val service: RetrofitService, private val apiKey: String
) : RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder>() {

    /**
     * Only the most recently started request is kept here, so a new request replaces the reference
     * to the previous one. Detaching the adapter disposes whichever request is current.
     */
    var disposable: Disposable? = null
        private set
    private val bankLogoLoader = MessageLoader

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        return FavoriteViewHolder(parent)
    }

    override fun onBindViewHolder(holder: FavoriteAdapter.FavoriteViewHolder, position: Int) {
        val favorite = items[position]

        holder.holderNameView.setText(favorite.account_holder_name)
        // bank_name is asserted non-null, so an item without one throws during binding.
        bankLogoLoader.setMessage(context, favorite.bank_name!!, holder.bankNameView)
        holder.accountNumberView.setText(favorite.account_number)

        // Listeners are reassigned on every bind, so a recycled holder acts on the item most
        // recently bound to it.
        holder.itemLayout.setOnClickListener {
            requestWithdraw(favorite)
        }

        holder.deleteButton.setOnClickListener {
            deleteFavorite(favorite.seq!!)
        }
    }

    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) items.size else 0
    }

    // view holder pattern으로 리사이클러 뷰의 각각의 뷰와 item을 연결 해준다.
    inner class FavoriteViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_favorite, parent, false)
    ) {

        val holderNameView: TextView = itemView.findViewById(R.id.textHolderName)
        val bankNameView: TextView = itemView.findViewById(R.id.textBankName)
        val accountNumberView: TextView = itemView.findViewById(R.id.textAccountNumber)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.layoutItem)
        val deleteButton: ConstraintLayout = itemView.findViewById(R.id.layoutFavorite)
        val arrowImg = itemView.findViewById<ImageView>(R.id.imageArrow)!!
    }

    private fun deleteFavorite(seq: Long) {
        // seq comes from the tapped item and must be non-null when the click arrives. observeOn
        // puts both callbacks on the main thread, which the toast and activity calls need.
        // subscribeOn sends the request to the io scheduler wherever it sits in the chain.
        disposable = service.deleteDomesticFavorite("WALLET", seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("delete favorite : $it")

                // A 204, or any code other than 400, calls onStart2 on the activity from
                // LocalWalletActivity.get(), if one is returned. Only a 400 shows the error body
                // as a violation toast.
                when (it.code()) {
                    204 ->  LocalWalletActivity.get()?.onStart2()
                    400 -> ErrorHandler.showViolationToast(context, it.errorBody()?.string()!!)
                    else ->  LocalWalletActivity.get()?.onStart2()
                }
            }, {
                // This path runs when the call fails without a response, so only a generic
                // connection message is shown.
                Logger.debug("delete Favorite error : $it")
                bankLogoLoader.showToast(context, "message.connection.error")
            })
    }


    private fun requestWithdraw(favorite: DomesticFavorite) {
        // Only the sixth constructor argument is set, to the favorite's account number.
        val withdrawBody = DomesticTransactionBody(
            null, null, null, null, null, favorite.account_number, null, null, null, null
        )

        Logger.debug("receiver body : $withdrawBody")

        // The holder is shared by the onNext and onComplete callbacks. onNext stores each emitted
        // transaction, and onComplete reads whichever was stored last.
        val data = Ref.ObjectRef<DomesticTransaction>()

        // The dialog is dismissed on the error and completion paths but not in onNext, so it stays
        // up until the stream ends.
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

                // The dialog uses the last stored transaction and asserts its bank_name,
                // account_number and account_holder_name non-null, so the response must carry all
                // three.
                HolderCheckDialog(
                    context, data.element!!.bank_name!!, data.element!!.account_number!!,
                    data.element!!.account_holder_name!!, apiKey
                ).show()
            })
    }

    /**
     * Recycling a row leaves the adapter's current request running. It is disposed when the
     * adapter is detached from its RecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        disposable?.dispose()
    }
}
