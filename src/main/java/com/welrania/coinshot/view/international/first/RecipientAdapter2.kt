/*
 * Binds recipients to rows that show the name, a translated country label and a flag looked up by
 * the recipient's country value, reading rows straight from the list it was given. Tapping a row
 * fetches that recipient's full record. When the request completes, it opens AddRecipientActivity
 * with the record as a Serializable extra. Only one fetch is kept at a time: a new tap disposes
 * the previous one. The same handle is also disposed when the RecyclerView leaves the window or
 * the adapter is detached from it.
 */
package com.welrania.coinshot.view.international.first

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Recipient
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.international.first.add.AddRecipientActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import io.reactivex.disposables.Disposable

class RecipientAdapter2(
    private val service: RetrofitService,
    private val recipients: List<Recipient>,
    val context: Context
) : RecyclerView.Adapter<RecipientAdapter2.RecipientViewHolder>() {

    private val translator = MessageLoader

    /**
     * Handle for the row-tap fetch in flight, shared by all rows.
     */
    private var disposable: Disposable? = null

    /**
     * Registered on the RecyclerView itself, so leaving the window cancels a pending fetch before
     * it can start an activity.
     */
    private val detachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            disposable?.dispose()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnAttachStateChangeListener(detachListener)
    }

    /**
     * Removes the listener so it does not outlive this adapter on the same RecyclerView, then
     * cancels any pending fetch.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnAttachStateChangeListener(detachListener)
        disposable?.dispose()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private fun loadRecipient(service: RetrofitService, seq: Int) {
        // Starts as an empty Recipient; if the stream completes without emitting, the activity
        // receives this empty object.
        var recipient = Recipient()

        // Dropping the previous fetch means that rapid taps open only the last tapped recipient,
        // unless an earlier fetch already finished.
        disposable?.dispose()
        disposable = service.getRecipient(seq)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                recipient = it
                Logger.debug("get recipient : $it")
            }, {
                Logger.debug("get recipient error ; $it")
            }, {
                // Runs only on completion, not on error, so a failed fetch just logs and opens
                // nothing.
                val intent = Intent(context, AddRecipientActivity::class.java)
                intent.putExtra("recipient", recipient as Serializable)
                context.startActivity(intent)
            })
    }

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        val recipient = recipients[position]

        // Map from country value to flag drawable resource id.
        val translationEN = TranslationLoader.getFlagResources()

        // Flag drawable of the recipient's country, 0 when the country is not in the map
        var flagRes: Int? = 0
        // Scans every key; on a match the mapped id replaces 0. A country present in the map gets
        // its drawable id, and one that is absent keeps 0.
        for (key in translationEN.keys) {
            if (recipient.country == key) {
                flagRes = translationEN[key]
            }
        }

        holder.nameView.text = recipient.name
        // The label comes from the message loader under the key country.<country>.
        translator.setMessage(context, "country.${recipient.country}", holder.countryView)
        // With 0 the flag view is cleared, so it does not keep whatever image it already had.
        if (flagRes != 0) {
            holder.flagView.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    flagRes!!,
                    null
                )
            )
        } else {
            holder.flagView.setImageDrawable(null)
        }
        // The listener is reset on each bind, so a recycled row fetches the recipient now at this
        // position.
        holder.itemLayout.setOnClickListener { loadRecipient(service, recipient.seq) }
    }

    override fun getItemCount(): Int {
        return if (recipients.isNotEmpty()) {
            recipients.size
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
        return RecipientViewHolder(parent)
    }

    /**
     * Inflates item_recipient without attaching it, because RecyclerView adds the row view itself.
     */
    inner class RecipientViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recipient, parent, false)
    ) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val flagView: ImageView = itemView.findViewById(R.id.ivItemFlag)
        val countryView: TextView = itemView.findViewById(R.id.tvCountry)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.layoutRecipient)
    }
}
