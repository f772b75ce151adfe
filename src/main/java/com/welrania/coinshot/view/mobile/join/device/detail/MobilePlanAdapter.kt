/*
 * Shows each plan as a RecyclerView row with its name, voice, SMS and data texts, an optional data
 * image and an optional hotspot note. Rows are inflated from one layout, and each bind sets every
 * field of the recycled holder from the plan at that position. Images load through Glide using the
 * adapter's context.
 */
package com.welrania.coinshot.view.mobile.join.device.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader

class MobilePlanAdapter(
        val data: ArrayList<MvnoPlan>,
        val context: Context): RecyclerView.Adapter<MobilePlanAdapter.PlanViewHolder>() {

    private val textProvider = MessageLoader

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        return PlanViewHolder(parent)
    }

    override fun getItemCount(): Int {
        // An empty list gives 0, the same as its size.
        return if (data.isNotEmpty()) data.size else 0
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val item = data[position]
        Logger.debug("list size : ${data.size}")
        Logger.debug("item : $item")
        holder.titleView.text = item.name
        holder.voiceView.text = item.voice_msg
        holder.smsView.text = item.sms_msg
        holder.dataView.text = item.data_msg
        // Rows are recycled, so both branches set visibility; a plan without data_image hides the
        // view instead of keeping the previous row's image.
        item.data_image?.let {
            holder.imageView.visibility = View.VISIBLE
            Glide.with(context).load(it).into(holder.imageView)
        } ?: run {
            holder.imageView.visibility = View.GONE
        }
        // hotspot is compared with true, so null is handled like false and hides the note.
        if (item.hotspot == true) {
            holder.hotspotView.visibility = View.VISIBLE
            holder.hotspotView.text = item.hotspot_description
        } else {
            holder.hotspotView.visibility = View.GONE
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    inner class PlanViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_plan_phone, parent, false)) {

        /**
         * Each lookup uses !!, so a layout missing one of these ids fails when the holder is
         * created rather than at bind time.
         */
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tvTitle)!!
        val voiceView: TextView = itemView.findViewById<TextView>(R.id.tvVoice)!!
        val smsView: TextView = itemView.findViewById<TextView>(R.id.tvSms)!!
        val dataView: TextView = itemView.findViewById<TextView>(R.id.tvData)!!
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.ivData)!!
        val hotspotView: TextView = itemView.findViewById<TextView>(R.id.tvHotspot)!!

        init {
            // The item layout must contain its container
            itemView.findViewById<ConstraintLayout>(R.id.clPlan)!!
        }
    }
}
