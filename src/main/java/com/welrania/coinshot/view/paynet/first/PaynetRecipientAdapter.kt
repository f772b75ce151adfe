/*
 * Shows payment recipients as rows with a name, a phone number and an image that Glide loads from
 * the recipient's url. The adapter reads straight from the list it is given and keeps no copy, so
 * whoever fills that list must call a notify method afterwards for the rows to change. Tapping a
 * row opens PaynetAmountActivity with the recipient's seq passed as the "seq" extra.
 */
package com.welrania.coinshot.view.paynet.first

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.PaynetRecipient
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.paynet.second.amount.PaynetAmountActivity

class PaynetRecipientAdapter(
    val context: Context,
    private val recipients: ArrayList<PaynetRecipient>
) :RecyclerView.Adapter<PaynetRecipientAdapter.RecipientViewHolder>() {
    private val localizer = MessageLoader

    override fun getItemCount(): Int {
        return if (recipients.isNotEmpty()) recipients.size else 0
    }

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        val recipient = recipients[position]
        holder.nameText.text = recipient.name
        holder.phoneText.text = recipient.phone
        Glide.with(context)
                .load(recipient.url)
                .into(holder.imageView)

        holder.layout.setOnClickListener {
            val intent = Intent(context, PaynetAmountActivity::class.java)
            // The amount screen gets only seq, under the key "seq"; the other recipient fields are
            // not passed along.
            intent.putExtra("seq", recipient.seq)
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, p1: Int): RecipientViewHolder {
        return RecipientViewHolder(viewGroup)
    }

    /**
     * The holder inflates item_paynet_recipient from the parent itself, with attachToRoot false so
     * the RecyclerView attaches the row; p1 is not read because there is only one kind of row.
     */
    inner class RecipientViewHolder(parent: ViewGroup) :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_paynet_recipient, parent, false)) {
        val nameText: TextView = itemView.findViewById<TextView>(R.id.name_text)!!
        val phoneText: TextView = itemView.findViewById<TextView>(R.id.phone_text)!!
        val layout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.recipient_layout)!!
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.recipient_image)!!
    }
}
