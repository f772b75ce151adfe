/*
 * Shows a scrolling list of flag images: each item inflates the flag layout, and Glide loads the
 * URL at that position into its image view. The item count comes straight from the URL list.
 */
package com.welrania.coinshot.view.support.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R

class FlagAdapter(val context: Context, private val flagUrls: ArrayList<String>) :
    RecyclerView.Adapter<FlagAdapter.FlagViewHolder>() {

    inner class FlagViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_support_flag, parent, false)
        ) {
        val flagView: ImageView = itemView.findViewById<ImageView>(R.id.flagImage)!!
    }

    override fun onBindViewHolder(holder: FlagViewHolder, position: Int) {
        val url = flagUrls[position]
        // Glide loads the image in the background and sets it on the view when ready, tied to the
        // lifecycle of the context it was given.
        Glide.with(context).load(url).into(holder.flagView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlagViewHolder {
        return FlagViewHolder(parent)
    }


    override fun getItemCount(): Int {
        return if (flagUrls.isNotEmpty()) flagUrls.size else 0
    }

}
