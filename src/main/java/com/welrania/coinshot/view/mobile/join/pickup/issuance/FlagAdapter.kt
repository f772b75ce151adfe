/*
 * Shows one image per URL in a RecyclerView, with each row inflated from item_flag and its image
 * loaded through Glide. The URL list passed in is read by position when binding, and its size
 * gives the row count.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class FlagAdapter (
    private val imageUrls: ArrayList<String>,
    val context: Context) : RecyclerView.Adapter<FlagAdapter.FlagHolder>() {

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    inner class FlagHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_flag, parent, false)
    ){
        val flagImage: ImageView = itemView.findViewById(R.id.flagImage)
    }

    private val formatter = MessageLoader.DEFAULT
    
    override fun onBindViewHolder(holder: FlagHolder, position: Int) {
        val imageUrl = imageUrls[position]
        // Glide ties the load to the given context's lifecycle.
        Glide.with(context).load(imageUrl).into(holder.flagImage)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FlagHolder {
        return FlagHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        return if (imageUrls.isNotEmpty()) imageUrls.size else 0
    }
}
