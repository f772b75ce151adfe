/*
 * Feeds a RecyclerView with banner images: each row inflates item_banner, Glide loads the banner's
 * image_url into its ImageView, and a tap passes redirect_url to DeepLinkRouter with the adapter's
 * context. The list is read by position on every bind and every click.
 */
package com.welrania.coinshot.view.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MainButton
import com.welrania.coinshot.util.DeepLinkRouter

class BannerAdapter(private val items: List<MainButton.Banner>, private val requestManager: RequestManager,
                    private val context : Context
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return BannerViewHolder(parent)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // Glide uses the holder's ImageView as the target, so a recycled row shows the new
        // banner's image.
        requestManager.load(items[position].image_url).into(holder.imageView)
        // The listener captures the position from this bind and is replaced whenever the holder is
        // bound again.
        holder.imageView.setOnClickListener {
            // Opens the banner's link when it has one.
            if(items[position].redirect_url!=null) {
                DeepLinkRouter.route(context, items[position].redirect_url!!)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class BannerViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
    ) {
        /**
         * The !! makes a layout without ivBanner fail when the holder is built rather than at the
         * first bind.
         */
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.ivBanner)!!
    }
}
