/*
 * Binds a mutable list of PaynetRecipient to rows showing a name, a phone number and an avatar
 * loaded by Glide. Tapping a row opens RecipientDeleteDialog for that recipient. The list is held
 * by reference, so getItemCount reflects whatever its owner has put in it.
 */
package com.welrania.coinshot.view.paynet.first

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.PaynetRecipient
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader

class RecipientAdapter(private val service : RetrofitService, val activity: Activity, private val items : MutableList<PaynetRecipient>):
    RecyclerView.Adapter<RecipientAdapter.RecipientViewHolder>() {

    private val localizer = MessageLoader

    /**
     * Inflates item_paynet_recipient_delete with attachToRoot false because RecyclerView attaches
     * rows itself; the child views are looked up once per holder.
     */
    inner class RecipientViewHolder(parent : ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_paynet_recipient_delete, parent, false)) {
        val nameView: TextView = itemView.findViewById<TextView>(R.id.tvName)
        val phoneView: TextView = itemView.findViewById<TextView>(R.id.tvNumber)
        val avatarView : ImageView = itemView.findViewById<ImageView>(R.id.ivProfile)
        val itemLayout : ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.layoutItem)
    }
    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        val recipient = items[position]
        holder.nameView.text = recipient.name
        holder.phoneView.text = recipient.phone
        // Glide is scoped to the activity, so the image load follows that activity's lifecycle.
        Glide.with(activity)
            .load(recipient.url)
            .into(holder.avatarView)

        // The listener captures this row's recipient; name, phone and seq must be non-null when
        // the row is tapped, or the !! assertions throw.
        holder.itemLayout.setOnClickListener {
            RecipientDeleteDialog(service,
                activity,
                recipient.name!!,
                recipient.phone!!,
                recipient.seq!!
            ).show()
        }
    }
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecipientViewHolder {
        return RecipientViewHolder(viewGroup)
    }
    override fun getItemCount(): Int {
        return items.size
    }

}
