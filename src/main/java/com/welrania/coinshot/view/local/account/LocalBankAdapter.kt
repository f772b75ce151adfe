/*
 * Shows one bank logo for each CodeName entry. When a logo is tapped, the adapter frames it and
 * sends the stored account number with that bank's code and name under key. A loading dialog
 * covers the request, and on completion HolderCheckDialog shows the returned bank name, account
 * number and holder name. selectedImage tracks the framed view so the next tap can reset it, while
 * selectedCode lets onBindViewHolder restore the frame on whichever view the selected row is bound
 * to.
 */
package com.welrania.coinshot.view.local.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.DomesticTransactionBody
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class LocalBankAdapter(
    private val banks: ArrayList<CodeName>,
    val context: Context,
    private val service: RetrofitService,
    private val key : String
) : RecyclerView.Adapter<LocalBankAdapter.BankViewHolder>() {

    private val selectedBackground = ContextCompat.getDrawable(context, R.drawable.square_line_primary)
    private val defaultBackground = ContextCompat.getDrawable(context, R.drawable.square_line_greydf)
    private val storagePrefName = "local"

    /**
     * The view currently framed with selectedBackground; it is replaced on each tap and whenever
     * the selected row is bound again.
     */
    private var selectedImage: ImageView? = null

    /** Code of the last tapped bank, used to restore the frame when a holder is rebound. */
    private var selectedCode: String? = null

    inner class BankViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_local_bank, parent, false)
    ) {
        val imageView = itemView.findViewById<ImageView>(R.id.logo)!!
    }

    /**
     * Reads accountNumber from the private "local" preferences; a missing entry yields the default
     * given here.
     */
    private fun loadAccountNumber(): String {
        return context.getSharedPreferences(storagePrefName, Context.MODE_PRIVATE)
            .getString("accountNumber", "")!!
    }

    private fun onBankClicked(holder: BankViewHolder, item: CodeName, view: View) {
        // The previous frame is reset before the new one is set, so tapping the same bank twice
        // leaves it framed.
        selectedImage?.background = defaultBackground
        selectedImage = holder.imageView
        selectedCode = item.code
        holder.imageView.background = selectedBackground

        val accountNum = loadAccountNumber()
        // code and name must be non-null here, because !! throws otherwise.
        postTransaction(accountNum, item.code!!, item.name!!, key)
    }


    private fun postTransaction(accountNum: String, bankCode : String, bankName : String, key : String) {
        // Only the bank code, bank name and account number are set; every other field is null.
        val body = DomesticTransactionBody(
            null,
            null,
            null,
            bankCode,
            bankName,
            accountNum,
            null,
            null,
            null,
            null
        )

        Logger.debug("put accountNum body : $body")
        Logger.debug("key : $key")
        val result = Ref.ObjectRef<DomesticTransaction?>()
        // Dismissed in both the error handler and the completion handler, the two ways the request
        // can end.
        LoadingDialog.showDialog(context)
        service.putDomesticTransaction(key, body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("put receive withdraw seq : $it")
                result.element = it
            }, {
                Logger.debug("put receive withdraw seq error : $it")
                ErrorHandler.showErrorMessage(context, it)
                LoadingDialog.dismissDialog()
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
        return BankViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return if (banks.isNotEmpty()) banks.size else 0
    }

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        val item = banks[position]
        // A null code never matches, so an entry without a code is never drawn as selected.
        val isSelected = item.code != null && item.code == selectedCode
        // Set on every bind so that a recycled view drops a frame left over from another row.
        holder.imageView.background = if (isSelected) selectedBackground else defaultBackground
        if (isSelected) selectedImage = holder.imageView
        Glide.with(context)
            .load(item.url)
            .into(holder.imageView)

        // Set again on each bind so the listener uses the holder and item for the current
        // position.
        holder.imageView.setOnClickListener {
            onBankClicked(holder, item, it)
        }
    }
}
