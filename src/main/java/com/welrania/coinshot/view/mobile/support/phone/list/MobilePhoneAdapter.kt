/*
 * Binds a list of available phones to RecyclerView rows, one row per list entry, each showing the
 * sequence number, manufacturer, model name and USIM type. The adapter keeps the list reference it
 * is given and reads it directly on every bind and count.
 */
package com.welrania.coinshot.view.mobile.support.phone.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoAvailablePhone
import com.welrania.coinshot.util.MessageLoader

class MobilePhoneAdapter(private val phones: ArrayList<MvnoAvailablePhone>, private val context: Context): RecyclerView.Adapter<MobilePhoneAdapter.ViewHolder>() {
    private val messageLoader = MessageLoader.DEFAULT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val phone = phones[position]

        holder.seqText.text = phone.seq.toString()
        holder.manufacturerText.text = phone.manufacturer
        holder.nameText.text = phone.name
        holder.usimText.text = phone.usim_type
    }

    override fun getItemCount(): Int {
        // phones is a non-null list, so this returns its size, which is 0 for an empty list.
        return if (!phones.isNullOrEmpty()) phones.size else 0
    }

    /**
     * Each holder inflates its own row without attaching it to the parent, since RecyclerView
     * attaches rows itself; the !! lookups throw when the holder is created if the row layout
     * lacks any of the four ids.
     */
    inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_phone_list, parent, false)) {
        val seqText = itemView.findViewById<TextView>(R.id.tvNumber)!!
        val manufacturerText = itemView.findViewById<TextView>(R.id.tvManufature)!!
        val nameText = itemView.findViewById<TextView>(R.id.tvModel)!!
        val usimText = itemView.findViewById<TextView>(R.id.tvUsim)!!
    }
}
