/*
 * Shows saved favorite accounts as rows. Each row carries a bank icon, the holder name and a bank
 * label with the account number. Tapping a row sends that account to the server as the receiver of
 * the transaction named by key, then opens HolderCheckDialog with the returned details. Tapping
 * delete removes the favorite on the server and then asks the live LocalAccountActivity to rerun
 * onStart2, which reloads the lists. Both requests write to the one disposable field, which is
 * disposed when the adapter leaves its RecyclerView.
 */
package com.welrania.coinshot.view.local.account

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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import io.reactivex.disposables.Disposable

class FavoriteAdapter(private val items : List<DomesticFavorite>, val context : Context, private val service : RetrofitService, private val key : String) :
    RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder>(){

    private val labels = MessageLoader
    /**
     * Holds only the newest request from either deleteFavorite or putReceiver. A later tap
     * replaces the reference, so only the last request is disposed on detach.
     */
    var disposable : Disposable? = null
        private set

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {

        val item = items[position]

        holder.holderName.text = item.account_holder_name

        // bank_name is passed to appendMessage as the message, and the account number, with a
        // leading space, is added to the same view.
        labels.appendMessage(context, item.bank_name!!, holder.accountNumber, " " + item.account_number)

        // Listeners are set on every bind, so a recycled row acts on the item it shows now and not
        // on the one it showed before.
        holder.selectLayout.setOnClickListener {
            putReceiver(item)
        }

        holder.deleteLayout.setOnClickListener {
            deleteFavorite(item.seq!!)
        }

        // A bank_code not listed in setBankIcon leaves the ImageView as it was.
        setBankIcon(item.bank_code!!, holder.bankIcon)

    }

    private fun deleteFavorite(seq : Long) {
        // "account" and the favorite's seq pick the entry to delete. Work runs on the io
        // scheduler, and results come back on the main thread.
        disposable = service.deleteDomesticFavorite("account", seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                Logger.debug("delete favorite : " + response)

                // A 204 and a 404 are handled the same way: the screen reloads, so a favorite that
                // is already gone counts as removed. A 400 shows the violation text from the error
                // body. Any other code is only logged. If no activity instance is live, nothing
                // reloads.
                when (response.code()) {
                    HttpURLConnection.HTTP_NO_CONTENT -> {
                        LocalAccountActivity.getInstance()?.onStart2()
                    }
                    HttpURLConnection.HTTP_BAD_REQUEST -> {
                        val error = response.errorBody()
                        ErrorHandler.showViolationToast(context, error!!.string())
                    }
                    HttpURLConnection.HTTP_NOT_FOUND -> {
                        LocalAccountActivity.getInstance()?.onStart2()
                    }
                }
            }, { error ->
                Logger.debug("delete Favorite error : " + error)
                // Failures outside an HTTP response, such as network errors, show the generic
                // connection toast.
                labels.showToast(context, "message.connection.error")
            })
    }

    private fun putReceiver(favorite : DomesticFavorite) {
        // Only bank_code, bank_name and account_number come from the favorite. Every other field
        // of the body is sent as null.
        val body = DomesticTransactionBody(null, null, null, favorite.bank_code, favorite.bank_name, favorite.account_number, null, null, null, null)

        Logger.debug("receiver body : " + body)

        // Set in the next-value callback and read in the completion callback, which runs after it.
        // The dialog is built only once the stream has completed.
        var result : DomesticTransaction? = null

        // The loading dialog stays up until either the error callback or the completion callback
        // dismisses it.
        LoadingDialog.showDialog(context)

        disposable = service.putDomesticTransaction(key, body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ transaction ->
                Logger.debug("put receive withdraw seq : " + transaction)

                result = transaction
            }, { error ->
                Logger.debug("put receive withdraw seq error : " + error)

                LoadingDialog.dismissDialog()

                ErrorHandler.showErrorMessage(context, error)
            }, {
                LoadingDialog.dismissDialog()

                // The dialog shows the server's returned transaction, so the holder name comes
                // from the response and not from the favorite.
                val dialog = HolderCheckDialog(context, result!!.bank_name!!, result!!.account_number!!, result!!.account_holder_name!!, key)

                dialog.show()
            })
    }

    private fun setBankIcon(code : String, imageView : ImageView) {
        when (code) {
            "002" -> imageView.setImageResource(R.drawable.icon_bank_kdb)
            "003" -> imageView.setImageResource(R.drawable.icon_bank_kiup)
            "004" -> imageView.setImageResource(R.drawable.icon_bank_kookmin)
            "007" -> imageView.setImageResource(R.drawable.icon_bank_suhyup)
            "011" -> imageView.setImageResource(R.drawable.icon_bank_nonghyup)
            "020" -> imageView.setImageResource(R.drawable.icon_bank_woori)
            "023" -> imageView.setImageResource(R.drawable.icon_bank_cheil)
            "027" -> imageView.setImageResource(R.drawable.icon_bank_citi)
            "031" -> imageView.setImageResource(R.drawable.icon_bank_daegu)
            "032" -> imageView.setImageResource(R.drawable.icon_bank_busan)
            "034" -> imageView.setImageResource(R.drawable.icon_bank_gwangju)
            "035" -> imageView.setImageResource(R.drawable.icon_bank_shinhan)
            "037" -> imageView.setImageResource(R.drawable.icon_bank_jeonbuk)
            "039" -> imageView.setImageResource(R.drawable.icon_bank_kyeongnam)
            "081" -> imageView.setImageResource(R.drawable.icon_bank_hana)
            "088" -> imageView.setImageResource(R.drawable.icon_bank_shinhan)
        }
    }

    /**
     * Recycling a row leaves the adapter's single current request running. It is disposed when the
     * adapter is detached from its RecyclerView.
     */
    override fun onViewRecycled(holder: FavoriteViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Disposes the one stored request, so a reply cannot reach this adapter's context after
        // detach.
        super.onDetachedFromRecyclerView(recyclerView)

        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): FavoriteViewHolder {
        return FavoriteViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {

        return if (items.isNotEmpty()) { items.size } else { 0 }

    }

    /**
     * The row layout is inflated without attaching it to the parent, because the RecyclerView
     * attaches rows itself.
     */
    inner class FavoriteViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
        .inflate(R.layout.myaccount_favorite_item, parent, false)) {

        val holderName : TextView = itemView.findViewById(R.id.tvName)
        val accountNumber : TextView = itemView.findViewById(R.id.tvContent)
        val selectLayout : ConstraintLayout = itemView.findViewById(R.id.selectLayout)
        val deleteLayout : ConstraintLayout = itemView.findViewById(R.id.deleteLayout)
        val bankIcon : ImageView = itemView.findViewById(R.id.ivBank)

    }
}
